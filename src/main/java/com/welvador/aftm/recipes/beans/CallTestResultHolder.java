/*
 * Holds the outcome of one call test together with the network, cell, device, GPS, IP and signal
 * readings taken around it, and turns them into a comma-separated row. Setters store values
 * unchanged and there are no field getters, so the data leaves only through toCsvRow, its alias
 * getCsvRow, toString, or Java serialization. toCsvRow and toString cover different subsets of the
 * fields, so a value may appear in one and not the other.
 */
package com.welvador.aftm.recipes.beans;

import java.io.Serializable;

public class CallTestResultHolder implements Serializable{
    /**
     * Static, so it is not written out when an instance is serialized.
     */
    private static String TAG = CallTestResultHolder.class.getSimpleName();

    //TestInfo
    private String testType;
    private String NetworkType;
    private String clientOperatorName;
    /**
     * iteration and recipeId have no setter here; they print as null in toCsvRow until assigned.
     */
    private Integer iteration;
    private Integer count;
    private String recipeId;
    private Long testStartTime;
    private Long testEndTime;

    //Cell Info
    private Integer mcc;
    private Integer mnc;
    private Integer cellId;

    private Double latitude;
    private Double longitude;

    //Device Info
    private Boolean chargerConnected;
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private Integer healthIndex;

    private Float gpsAccuracy;
    private String gpsStatus;

    private String ipV4;
    private String ipV6;
    private String neighboursInfo;

    //Signal Strength
    private Integer pci;
    private Integer tac;
    private Integer rsrp;
    /**
     * sinr is a Double while the other signal readings are Integer, so it prints with a decimal
     * point, e.g. 12.0.
     */
    private Double sinr;

    private Integer rsrq;
    private Integer rssi;
    private String band;


    //CallInfo
    private String mobileNumber;
    /**
     * Durations and callSuccess are kept as Strings, so the row shows them exactly as the caller
     * formatted them.
     */
    private String plannedCallDuration;
    private String actualCallDuration;
    private String callSuccess;
    private String callTerminationReason;
    /**
     * date, like imei, imsi and versionName below, appears in toString but not in toCsvRow.
     */
    private String date ;

    private String imei;
    private String imsi;
    private String versionName;

    public void setClientOperatorName(String clientOperatorName) {
        this.clientOperatorName = clientOperatorName;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTestEndTime(Long testEndTime) {
        this.testEndTime = testEndTime;
    }

    public void setTestStartTime(Long testStartTime) {
        this.testStartTime = testStartTime;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setPlannedCallDuration(String plannedCallDuration) {
        this.plannedCallDuration = plannedCallDuration;
    }

    /**
     * Concatenates 35 fields with a comma between each pair and none at either end, giving 34
     * commas and no newline; line breaks are left to the caller. Null fields become the text null,
     * so with only testType "VOICE" and count 3 set the row starts VOICE,null,null,null,3,null.
     * Values are neither quoted nor escaped, so a String holding a comma adds a column; keep
     * commas out of the inputs. Any change in order or count shifts every later column for readers
     * of these rows.
     */
    public String toCsvRow() {
            return testType + "," +
                    NetworkType+ "," +
                    clientOperatorName + "," +
                    iteration + "," +
                    count + "," +
                    recipeId + "," +
                    testStartTime+ "," +
                    testEndTime + "," +
                    mcc + "," +
                    mnc + "," +
                    cellId + "," +
                    latitude + "," +
                    longitude + "," +
                    // Device Info
                    chargerConnected + "," +
                    batteryLevel + "," +
                    voltage + "," +
                    temperature + "," +
                    healthIndex + "," +
                    gpsAccuracy + "," +
                    gpsStatus + "," +
                    // IP Info
                    ipV4 + "," +
                    ipV6 + "," +
                    neighboursInfo + "," +
                    // Signal Strength
                    pci + "," +
                    tac + "," +
                    rsrp + "," +
                    sinr + "," +
                    rsrq + "," +
                    rssi + "," +
                    band + "," +
                    // Call Info
                    mobileNumber + "," +
                    plannedCallDuration + "," +
                    actualCallDuration + "," +
                    callSuccess + "," +
                    callTerminationReason;
    }

    /**
     * Returns the same string as toCsvRow; the get prefix lets JavaBeans-style code read the row
     * as a csvRow property.
     */
    public String getCsvRow() {
            return toCsvRow();
    }

    public void setActualCallDuration(String actualCallDuration) {
        this.actualCallDuration = actualCallDuration;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCallSuccess(String callSuccess) {
        this.callSuccess = callSuccess;
    }

    public void setCallTerminationReason(String callTerminationReason) {
        this.callTerminationReason = callTerminationReason;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    /**
     * Boxed Boolean, so the row can show true, false or null.
     */
    public void setChargerConnected(Boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setHealthIndex(Integer healthIndex) {
        this.healthIndex = healthIndex;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Covers a different field set than toCsvRow: it adds date, imei, imsi and versionName but
     * leaves out the iteration, count, recipe, timing, device, GPS, IP, neighbour and band fields,
     * and prints plannedCallDuration under the label userCallDuration.
     */
    @Override
    public String toString() {
        return "VoiceCallHistory{" +
                "TestType= " + testType + "NetworkType=" + NetworkType +
                ", OperatorName=" + clientOperatorName +
                ", date=" + date +
                ", mobileNumber=" + mobileNumber +
                ", userCallDuration=" + plannedCallDuration +
                ", actualCallDuration=" + actualCallDuration +
                ", callSuccess=" + callSuccess +
                ", callTerminationReason=" + callTerminationReason +
                ", cellId=" + cellId +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", tac=" + tac +
                ", Pci=" + pci +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", imei=" + imei +
                ", imsi=" + imsi +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", longitude=" + longitude +
                ", versionName=" + versionName +
                '}';
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNeighboursInfo(String neighboursInfo) {
        this.neighboursInfo = neighboursInfo;
    }

    /**
     * The parameter is lower-case and the field upper-case, so no this. is needed to tell them
     * apart.
     */
    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }
}
