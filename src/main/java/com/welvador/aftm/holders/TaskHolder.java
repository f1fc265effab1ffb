/*
 * Flat record of one task: ids for the task, user and work order, the technology and test and
 * script types, a location given by latitude, longitude and custom address, route, area and
 * polyline data, survey details such as floor, band and ssid, plus status, modification time and
 * the parsed DriveScript. The class declares no accessors, and toString is its only method.
 */
package com.welvador.aftm.holders;

public class TaskHolder 
{
    private Integer id;
    private Integer taskId;
    private Integer userId;
    private String taskName;
    private String technology;
    private String taskType;
    private String environmentType;
    private Double latitude;
    private Double longitude;
    private String customAddress;
    private Integer numOfBuildings;
    private String workOrderType;
	private String testType;
	private String scriptType;
	private String operatorName;
	private String routeType;
	
	private Integer workOrderId;
	private String routeId;
	/**
	 * driveScript is kept as a plain String while geoScript holds a DriveScript object; nothing in
	 * this class keeps the two in step.
	 */
	private String driveScript;
	private String scriptName;
    
	private String routeTitle;
	
	private Double distance;
	private String areaName;
	/**
	 * Kept as raw text; nothing in this class parses it.
	 */
	private String polylineJson;
	private String areaType;
	private String status;
	private Long modifiedTime;
	private String floorNum;
	private String surveyType;
	private String band;
	private String ssid;
	
	private DriveScript geoScript;
	
	private String levelName;
	private String description;
	
	/**
	 * Prints all 34 fields. Text fields are wrapped in single quotes, so an unset one shows as
	 * 'null', while numbers and geoScript print bare; geoScript expands to the full
	 * DriveScript.toString output.
	 */
	@Override
	public String toString() {
		return "TaskHolder{" +
				"id=" + id +
				", taskId=" + taskId +
				", userId=" + userId +
				", taskName='" + taskName + '\'' +
				", technology='" + technology + '\'' +
				", taskType='" + taskType + '\'' +
				", environmentType='" + environmentType + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", customAddress='" + customAddress + '\'' +
				", numOfBuildings=" + numOfBuildings +
				", workOrderType='" + workOrderType + '\'' +
				", testType='" + testType + '\'' +
				", scriptType='" + scriptType + '\'' +
				", operatorName='" + operatorName + '\'' +
				", routeType='" + routeType + '\'' +
				", workOrderId=" + workOrderId +
				", routeId='" + routeId + '\'' +
				", driveScript='" + driveScript + '\'' +
				", scriptName='" + scriptName + '\'' +
				", routeTitle='" + routeTitle + '\'' +
				", distance=" + distance +
				", areaName='" + areaName + '\'' +
				", polylineJson='" + polylineJson + '\'' +
				", areaType='" + areaType + '\'' +
				", status='" + status + '\'' +
				", modifiedTime=" + modifiedTime +
				", floorNum='" + floorNum + '\'' +
				", surveyType='" + surveyType + '\'' +
				", band='" + band + '\'' +
				", ssid='" + ssid + '\'' +
				", geoScript=" + geoScript +
				", levelName='" + levelName + '\'' +
				", description='" + description + '\'' +
				'}';
	}
}
