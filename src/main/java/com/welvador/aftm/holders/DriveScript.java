/*
 * Settings for one drive test script: network type, per-test durations, browse and ping URL lists,
 * ping count and packet size, upload and download file sizes, a phone number, a list of TestCases
 * and the loop, count and time controls. The class declares no accessors, and toString is its only
 * method.
 */
package com.welvador.aftm.holders;

import java.util.List;

public class DriveScript 
{
	private String scriptName;
	private String networkType;
	private Integer dlDuration;
	private Integer ulDuration;
	private Integer pingDurationPerUrl;
	private Integer browseDurationPerUrl;
	private Integer callDuration;
	private List<String> browseUrl;
	private List<String> pingUrl;
	private Integer packetSize;
	private Integer pingCount;
	private Double dlFileSize;
	private Double ulFileSize;
	private String phoneNumber;
	private String type;
	/**
	 * Each element prints through TestCases.toString when this script is printed.
	 */
	private List<TestCases> testCases;
	private String scriptDescription;
	
	private Boolean loop;
	private Integer count;
	private Integer time;
	
	@Override
	public String toString() {
		// Every field is included, and a field that was never set prints as null because all of
		// them are boxed types or references.
		return "DriveScript [scriptName=" + scriptName + ", networkType=" + networkType + ", dlDuration=" + dlDuration
				+ ", ulDuration=" + ulDuration + ", pingDurationPerUrl=" + pingDurationPerUrl
				+ ", browseDurationPerUrl=" + browseDurationPerUrl + ", callDuration=" + callDuration + ", browseUrl="
				+ browseUrl + ", pingUrl=" + pingUrl + ", packetSize=" + packetSize + ", pingCount=" + pingCount
				+ ", dlFileSize=" + dlFileSize + ", ulFileSize=" + ulFileSize + ", phoneNumber=" + phoneNumber
				+ ", type=" + type + ", testCases=" + testCases + ", scriptDescription=" + scriptDescription + ", loop="
				+ loop + ", count=" + count + ", time=" + time + "]";
	}
	
}
