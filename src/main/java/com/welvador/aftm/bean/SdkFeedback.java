/*
 * Holds the same feedback report fields as Feedback, with the same names and types: problem time,
 * place and category, star ratings, problem checkboxes, device and cell identity, and Wi-Fi,
 * radio, speed and battery readings. Only a no-argument constructor and toString are declared, so
 * fields keep their defaults unless set reflectively.
 */
package com.welvador.aftm.bean;

public class SdkFeedback {

    private Integer feedBackId;

    private String whereHappened;

    /**
     * whenHappened is a primitive long that defaults to 0, while every other field is boxed and
     * defaults to null.
     */
    private long whenHappened;

    private String testArea;

    private String problemType;

    private String problemSubtype;

    private String notes;

    private String imsi;

    private String imei;

    private String make;

    private String model;

    private String deviceOS;

    private String operatorName;

    private String networkType;

    /**
     * mcc and mnc are boxed Integers printed bare, so an unset pair shows mcc=null, mnc=null.
     */
    private Integer mcc;

    private Integer mnc;

    private Double latitude;

    private Float starRating;

    private String feedbackType;

    private Double longitude;

    /**
     * The data and coverage ratings sit apart from starRating, and each is a nullable Float.
     */
    private Float starRatingData;

    private Float starRatingCoverage;

    /**
     * Voice, data and coverage problem flags are Booleans that may be true, false or null, and
     * nothing requires them to agree with problemType.
     */
    private Boolean voiceUnableToMakeCall;

    private Boolean voiceCallDrop;

    private Boolean voicePoorAudio;

    private Boolean voiceMute;

    private Boolean voiceOneWayAudio;

    private Boolean dataSlowSpeed;

    private Boolean dataUnableToConnect;

    private Boolean coveragePoorCoverageIndoor;

    private Boolean coveragePoorCoverageOutdoor;

    private Integer pci;

    private Integer cellId;

    private Integer tac;

    /**
     * wifiConnected is nullable, and nothing ties wifiName, rssiWifi or snrWifi to it being true.
     */
    private Boolean wifiConnected;

    private String wifiName;

    private Integer rssiWifi;

    private Integer snrWifi;

    private Double ulRate;

    private Double dlRate;

    private String versionName;

    private String nvModule;

    private String baseband;

    private String buildNumber;

    private String mobileNumber;

    /**
     * LTE readings are Integers except sinrLTE, which is a Double; the 2G and 3G readings that
     * follow are Integers.
     */
    private Integer rsrpLTE;

    private Integer rsrqLTE;

    private Integer rssiLTE;

    private Double sinrLTE;

    private Integer rxLevel2G;

    private Integer rxQuality2G;

    private Integer rscp3G;

    private Integer ecno3G;

    private String band;

    /**
     * chargerConnectedStatus is a Boolean here, while NetworkParams keeps a field of the same name
     * as a String.
     */
    private Boolean chargerConnectedStatus;

    private String batteryLevel;

    private String voltage;

    private String temperature;

    /**
     * networkTypeWhenWifi is a plain String with no link to wifiConnected in this class.
     */
    private String networkTypeWhenWifi;

    /**
     * Creates an instance with every field at its default, for example feedBackId null and
     * whenHappened 0.
     */
    public SdkFeedback() {
    }

    @Override
    public String toString() {
        // Unlike Feedback, this prints networkTypeWhenWifi, placing it right after feedBackId,
        // followed by every other field in declaration order. String fields are quoted, so a null
        // notes prints as notes='null'.
        return "SdkFeedback{" +
                "feedBackId=" + feedBackId +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", whereHappened='" + whereHappened + '\'' +
                ", whenHappened=" + whenHappened +
                ", testArea='" + testArea + '\'' +
                ", problemType='" + problemType + '\'' +
                ", problemSubtype='" + problemSubtype + '\'' +
                ", notes='" + notes + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkType='" + networkType + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", latitude=" + latitude +
                ", starRating=" + starRating +
                ", feedbackType='" + feedbackType + '\'' +
                ", longitude=" + longitude +
                ", starRatingData=" + starRatingData +
                ", starRatingCoverage=" + starRatingCoverage +
                ", voiceUnableToMakeCall=" + voiceUnableToMakeCall +
                ", voiceCallDrop=" + voiceCallDrop +
                ", voicePoorAudio=" + voicePoorAudio +
                ", voiceMute=" + voiceMute +
                ", voiceOneWayAudio=" + voiceOneWayAudio +
                ", dataSlowSpeed=" + dataSlowSpeed +
                ", dataUnableToConnect=" + dataUnableToConnect +
                ", coveragePoorCoverageIndoor=" + coveragePoorCoverageIndoor +
                ", coveragePoorCoverageOutdoor=" + coveragePoorCoverageOutdoor +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", wifiConnected=" + wifiConnected +
                ", wifiName='" + wifiName + '\'' +
                ", rssiWifi=" + rssiWifi +
                ", snrWifi=" + snrWifi +
                ", ulRate=" + ulRate +
                ", dlRate=" + dlRate +
                ", versionName='" + versionName + '\'' +
                ", nvModule='" + nvModule + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", rsrpLTE=" + rsrpLTE +
                ", rsrqLTE=" + rsrqLTE +
                ", rssiLTE=" + rssiLTE +
                ", sinrLTE=" + sinrLTE +
                ", rxLevel2G=" + rxLevel2G +
                ", rxQuality2G=" + rxQuality2G +
                ", rscp3G=" + rscp3G +
                ", ecno3G=" + ecno3G +
                ", band='" + band + '\'' +
                ", chargerConnectedStatus=" + chargerConnectedStatus +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                '}';
    }
}
