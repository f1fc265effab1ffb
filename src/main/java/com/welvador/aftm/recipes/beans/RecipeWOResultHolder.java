/*
 * Plain mutable holder for one test run's context and results: start and current timestamps,
 * device and SIM identity strings, boxed flags and IDs, the user, a status string, and five result
 * lists. Scalar fields are filled through setters and read through getters. Each list is created
 * empty at construction and has only a getter, so callers append results to the returned live list
 * rather than replacing it. toString renders most of this state for logging.
 */
package com.welvador.aftm.recipes.beans;

import java.util.ArrayList;
import java.util.List;

public class RecipeWOResultHolder {

    /**
     * Primitive long, so a start time that was never set reads as 0 rather than null.
     */
    private long startedOn;
    /**
     * Written by setCurrentTime and shown by toString; no getter in this class exposes it.
     */
    private long currentTime;
    private String imei;
    private String imsi;
    /**
     * Boxed Boolean, so it has three states: null when never set, otherwise true or false;
     * unboxing a null value into a boolean throws NullPointerException.
     */
    private Boolean isPhoneDualSim;
    private String deviceOS;
    private String deviceMake;
    private String deviceModel;
    private String baseband;
    private String buildNumber;
    private String deviceChipset;
    private String deviceSerialNumber;
    private String deviceCoreArch;
    private String address;
    /**
     * workOrderId and taskId are read by getters and toString, but no method in this class assigns
     * them, so on an instance built here they stay null.
     */
    private Long workOrderId;
    private Long taskId;
    private String appVersion;
    private Boolean isDciEnabled;
    private Boolean isAutoDataTime;
    /**
     * Boxed Integer, null until setUserId is called.
     */
    private Integer userId;
    private String userName;
    private String status;

    /**
     * Initialised eagerly so getActiveProbeHistories never returns null on a new holder; the same
     * holds for the four lists below.
     */
    private List<ActiveProbeResult> activeProbeHistories = new ArrayList<>();

    private List<WebTestResult> webTestResults = new ArrayList<>();
    private List<DlUlResultHolder> dlUlResultHolders = new ArrayList<>();
    private List<VideoTestResult> videoResultHolders = new ArrayList<>();
    private List<CallTestResultHolder> callResultHolder = new ArrayList<>();

    public void setAddress( String address ) {
        this.address = address;
    }


    public void setAppVersion( String appVersion ) {
        this.appVersion = appVersion;
    }

    public void setIsAutoDataTime( Boolean isAutoDataTime ) {
        this.isAutoDataTime = isAutoDataTime;
    }

    public void setBaseband( String baseband ) {
        this.baseband = baseband;
    }

    public void setBuildNumber( String buildNumber ) {
        this.buildNumber = buildNumber;
    }

    public void setCurrentTime( long currentTime ) {
        this.currentTime = currentTime;
    }

    public void setIsDciEnabled( Boolean isDciEnabled ) {
        this.isDciEnabled = isDciEnabled;
    }

    public void setDeviceChipset( String deviceChipset ) {
        this.deviceChipset = deviceChipset;
    }

    public void setDeviceCoreArch( String deviceCoreArch ) {
        this.deviceCoreArch = deviceCoreArch;
    }

    public void setDeviceMake( String deviceMake ) {
        this.deviceMake = deviceMake;
    }

    public void setDeviceModel( String deviceModel ) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOS( String deviceOS ) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceSerialNumber( String deviceSerialNumber ) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setImei( String imei ) {
        this.imei = imei;
    }

    public void setImsi( String imsi ) {
        this.imsi = imsi;
    }

    public void setIsPhoneDualSim( Boolean isPhoneDualSim ) {
        this.isPhoneDualSim = isPhoneDualSim;
    }

    public void setStartedOn( long startedOn ) {
        this.startedOn = startedOn;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    public void setUserId( Integer userId ) {
        this.userId = userId;
    }

    public void setUserName( String userName ) {
        this.userName = userName;
    }

    /**
     * Returns the internal list itself, so additions or removals by the caller change this
     * holder's state directly.
     */
    public List<ActiveProbeResult> getActiveProbeHistories() {
        return activeProbeHistories;
    }

    public String getAddress() {
        return address;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Boolean getIsAutoDataTime() {
        return isAutoDataTime;
    }

    public String getBaseband() {
        return baseband;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    /**
     * Live list, like the other list getters; the field is named in the singular though it holds
     * many results.
     */
    public List<CallTestResultHolder> getCallResultHolder() {
        return callResultHolder;
    }

    public Boolean getIsDciEnabled() {
        return isDciEnabled;
    }

    public String getDeviceChipset() {
        return deviceChipset;
    }

    public String getDeviceCoreArch() {
        return deviceCoreArch;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public List<DlUlResultHolder> getDlUlResultHolders() {
        return dlUlResultHolders;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public Boolean getIsPhoneDualSim() {
        return isPhoneDualSim;
    }

    /**
     * Returns 0 when setStartedOn was never called.
     */
    public long getStartedOn() {
        return startedOn;
    }

    public String getStatus() {
        return status;
    }


    /**
     * Fields appear in declaration order; activeProbeHistories, webTestResults and
     * dlUlResultHolders are rendered through their own toString, and the video and call result
     * lists are not part of this text.
     */
    @Override
    public String toString() {
        return "RecipeWOResultHolder{" +
                "startedOn=" + startedOn +
                ", currentTime=" + currentTime +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", isPhoneDualSim=" + isPhoneDualSim +
                ", deviceOS='" + deviceOS + '\'' +
                ", deviceMake='" + deviceMake + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", deviceChipset='" + deviceChipset + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", deviceCoreArch='" + deviceCoreArch + '\'' +
                ", address='" + address + '\'' +
                ", workOrderId=" + workOrderId +
                ", taskId=" + taskId +
                ", appVersion='" + appVersion + '\'' +
                ", isDciEnabled=" + isDciEnabled +
                ", isAutoDataTime=" + isAutoDataTime +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", status='" + status + '\'' +
                ", activeProbeHistories=" + activeProbeHistories +
                ", webTestResults=" + webTestResults +
                ", dlUlResultHolders=" + dlUlResultHolders +
                '}';
    }

    public Long getTaskId() {
        return taskId;
    }
    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Live list; nothing is copied on return.
     */
    public List<VideoTestResult> getVideoResultHolders() {
        return videoResultHolders;
    }

    public List<WebTestResult> getWebTestResults() {
        return webTestResults;
    }

    /**
     * Boxed, so callers must handle null before unboxing to long.
     */
    public Long getWorkOrderId() {
        return workOrderId;
    }


}
