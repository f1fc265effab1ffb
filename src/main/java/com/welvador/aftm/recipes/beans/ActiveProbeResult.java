/*
 * Holds one active network test measurement as a serializable bean and renders it as a
 * comma-separated row whose columns depend on the radio technology held in type. toCsvByType picks
 * toCsv2G, toCsv3G, toCsvLte or toCsvWifi. Each of these writes a common 34-column prefix, then a
 * block for its technology, then 13 packet and URL columns only when activeTestType equals "Full
 * Test" ignoring case. Free-text values pass through replaceCommaWithSpace so their commas cannot
 * shift later columns. toString is a separate debug dump of most fields and follows none of the
 * CSV layouts.
 */
package com.welvador.aftm.recipes.beans;

import java.io.Serializable;

/**
 * The renderers read the fields at call time and change nothing, so rendering the same instance
 * twice with no field changes gives identical text.
 */
public class ActiveProbeResult implements Serializable {
    
    /**
     * Boxed fields start as null, and StringBuilder.append writes a null reference as the four
     * letters null, so an unset measurement shows up as the text null in its column rather than an
     * empty cell.
     */
    private Integer id;
    /**
     * startedOn and endedOn are Longs and print as plain integers with no formatting, in columns 7
     * and 8 of every layout.
     */
    private Long startedOn;
    private Long endedOn;
    private Integer userid;
    private Integer mnc;
    private Integer mcc;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    private Integer psc;
    private Double latitude;
    private Double longitude;
    /**
     * The server coordinates and address appear only in toString and never in a CSV row.
     */
    private Double serverlatitude;
    private Double serverlongitude;
    private String address;
    private Float gpsAccuracy;
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    private String type;
    private String networkSubtype;
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    /**
     * dlPoints and ulPoints are printed only by toString.
     */
    private String dlPoints;
    private String ulPoints;
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    private Double pcktTransmitted;
    private Double pcktReceived;
    private Double pcktLoss;
    private Double time;
    private Double jitter;
    private String clientOperatorName;
    private String clientPingIpAddress;
    private String destinationPingIpAddress;
    private String ssid;
    private String bssid;
    private Double minLinkspeed;
    private Double maxLinkspeed;
    private Double avgLinkspeed;
    private String securityType;
    private Integer channel;
    private Integer minSnr;
    private Integer maxSnr;
    private Integer avgSnr;
    private Double minNoise;
    private Double maxNoise;
    private Double avgNoise;
    private Integer frequency;
    private String url1;
    private String url2;
    private String url3;
    private Integer url1ResponseCode;
    private Integer url2ResponseCode;
    private Integer url3ResponseCode;
    private Double url1BrowseTime;
    private Double url2BrowseTime;
    private Double url3BrowseTime;
    private Double avgBrowseTime;
    private Integer isUploaded;
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    private String pinName;
    private Double youtubeDlAvg;
    private Integer starRating;
    private String netvelocityId;
    private String versionName;
    private String nvModule;
    private String baseband;
    private String buildNumber;
    private String cpuUsage;
    private String memoryUsage;
    private String macAddress;
    private Boolean isDualSimCardReady;
    private String mobileNumber;
    /**
     * The four capture flags are primitive and default to false; they appear only in toString,
     * never in a CSV row.
     */
    private boolean isEcNoCaptured;
    private boolean isRxQualityCaptured;
    private boolean isWiFiSnrCapturedHistory;
    private boolean isWiFiRssiCapturedHistory;
    private Integer iteration;
    private String internalIp;
    private String userComment;
    /**
     * chargerConnected is primitive, so it is never null and always renders as true or false, in
     * column 14 of every layout.
     */
    private boolean chargerConnected;
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private String recipeId;
    private Integer sectorId;
    private Integer eNodeBId;
    private Integer healthIndex;
    /**
     * gpsTime is a primitive long that defaults to 0 and is printed only by toString.
     */
    private long gpsTime;
    private String activeTestType;
    private String neighboursInfo;
    private String nearestServerCity;
    private String nearestServerIp;
    private String locationSource;
    private String isEnterprise;
    private String testNotificationId;
    private String deviceChipSet;
    private String deviceSerialNo;
    private String deviceCoreArch;
    private String deviceSocModel;
    private String isManual;
    private String networkTypeWhenWifi;
    private String operatorNameWhenWifi;
    private String ipV4;
    private String ipV6;
    private String ueLocationIndoorOutdoor;
    private String ueCellType;
    private String nearestServerFrom;
    private Long nearestServerFetchTime;
    private String sites;
    private Boolean isDciEnabled;
    private String wifiScanList;
    private String gpsStatus;
    /**
     * band is written only by the LTE and WiFi layouts: at column 49 in LTE, where it closes the
     * block, and at column 43 in WiFi.
     */
    private String band;
    /**
     * count is column 5 of every layout, right after iteration.
     */
    private Integer count;

    /**
     * Keeps a free-text value from splitting into extra columns by turning every comma into one
     * space, so the column count stays fixed. Null passes through as null, which the caller's
     * append then writes as null. Example: "Noida, Sector 62" becomes "Noida  Sector 62" with two
     * spaces, because the space after the comma is kept. All other characters pass through
     * unchanged.
     */
    private String replaceCommaWithSpace(String value) {
        if (value != null) {
            return value.replace(",", " ");
        }
        return null;
    }

    /**
     * Builds the 2G row: the shared prefix, then lac and the min, max and average of RxLevel and
     * Rxquality, giving 41 columns, or 54 with the Full Test block. Values are joined with bare
     * commas and no quoting, and the returned string has no trailing comma and no line terminator.
     */
    public String toCsv2G() {
        // The three leading text values are sanitised into locals, but the Full Test check below
        // reads the raw activeTestType. A value such as "Full Test," is written as "Full Test "
        // yet does not match, so the row ends without the extra columns.
        String activeTest = replaceCommaWithSpace(activeTestType);
        String netType = replaceCommaWithSpace(type);
        String operator = replaceCommaWithSpace(clientOperatorName);
        
        StringBuilder sb = new StringBuilder();
        // The first 34 columns, through avgLatency, are identical in all four layouts; keep them
        // in step with toCsv3G, toCsvLte and toCsvWifi. Only activeTestType, type,
        // clientOperatorName, neighboursInfo, nearestServerCity and the three URLs go through
        // replaceCommaWithSpace; every other value is written as it stands.
        sb.append(activeTest).append(",");
        sb.append(netType).append(",");
        sb.append(operator).append(",");
        sb.append(iteration).append(",");
        sb.append(count).append(",");
        sb.append(recipeId).append(",");
        sb.append(startedOn).append(",");
        sb.append(endedOn).append(",");
        sb.append(mcc).append(",");
        sb.append(mnc).append(",");
        sb.append(cellId).append(",");
        // Doubles go through Double.toString, so a coordinate near zero such as 0.0001 prints as
        // 1.0E-4, and a null position prints null in both the latitude and longitude columns.
        sb.append(latitude).append(",");
        sb.append(longitude).append(",");
        sb.append(chargerConnected).append(",");
        sb.append(batteryLevel).append(",");
        sb.append(voltage).append(",");
        sb.append(temperature).append(",");
        sb.append(healthIndex).append(",");
        sb.append(gpsAccuracy).append(",");
        sb.append(gpsStatus).append(",");
        sb.append(ipV4).append(",");
        sb.append(ipV6).append(",");
        sb.append(replaceCommaWithSpace(neighboursInfo)).append(",");
        sb.append(nearestServerIp).append(",");
        sb.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        sb.append(minUlRate).append(",");
        sb.append(maxUlRate).append(",");
        sb.append(avgUlRate).append(",");
        sb.append(minDlRate).append(",");
        sb.append(maxDlRate).append(",");
        sb.append(avgDlRate).append(",");
        sb.append(minLatency).append(",");
        sb.append(maxLatency).append(",");
        sb.append(avgLatency).append(",");
        // The 2G block starts here at column 35; lac is the only area code this layout writes.
        sb.append(lac).append(",");
        sb.append(minRxLevel).append(",");
        sb.append(maxRxLevel).append(",");
        sb.append(avgRxLevel).append(",");
        sb.append(minRxquality).append(",");
        sb.append(maxRxquality).append(",");
        // avgRxquality is written without a trailing comma because it may be the last column; the
        // Full Test block supplies its own leading comma.
        sb.append(avgRxquality);

        // The string literal on the left makes the test tolerate null: a null activeTestType gives
        // false and the row ends at avgRxquality. Matching ignores case, so "FULL TEST" also adds
        // the 13 extra columns, but "FullTest" or a value with surrounding spaces does not.
        if ("Full Test".equalsIgnoreCase(activeTestType)) {
            // Packet counters and jitter are Doubles written unformatted, so a count of 100 prints
            // as 100.0.
            sb.append(",").append(pcktTransmitted).append(",");
            sb.append(pcktReceived).append(",");
            sb.append(pcktLoss).append(",");
            sb.append(jitter).append(",");
            // Each URL is sanitised, but its response code and browse time are written as they
            // stand, giving three url, code, time triplets in order.
            sb.append(replaceCommaWithSpace(url1)).append(",");
            sb.append(url1ResponseCode).append(",");
            sb.append(url1BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url2)).append(",");
            sb.append(url2ResponseCode).append(",");
            sb.append(url2BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url3)).append(",");
            sb.append(url3ResponseCode).append(",");
            sb.append(url3BrowseTime);
        }
        return sb.toString();
    }

    /**
     * Same prefix as toCsv2G, followed by psc, lac and the min, max and average of Rscp and EcNo:
     * 42 columns, or 55 with the Full Test block. The EcIo fields are written neither here nor in
     * any other layout.
     */
    public String toCsv3G() {
        String activeTest = replaceCommaWithSpace(activeTestType);
        String netType = replaceCommaWithSpace(type);
        String operator = replaceCommaWithSpace(clientOperatorName);

        StringBuilder sb = new StringBuilder();
        sb.append(activeTest).append(",");
        sb.append(netType).append(",");
        sb.append(operator).append(",");
        sb.append(iteration).append(",");
        sb.append(count).append(",");
        sb.append(recipeId).append(",");
        sb.append(startedOn).append(",");
        sb.append(endedOn).append(",");
        sb.append(mcc).append(",");
        sb.append(mnc).append(",");
        sb.append(cellId).append(",");
        sb.append(latitude).append(",");
        sb.append(longitude).append(",");
        sb.append(chargerConnected).append(",");
        sb.append(batteryLevel).append(",");
        sb.append(voltage).append(",");
        sb.append(temperature).append(",");
        sb.append(healthIndex).append(",");
        sb.append(gpsAccuracy).append(",");
        sb.append(gpsStatus).append(",");
        sb.append(ipV4).append(",");
        sb.append(ipV6).append(",");
        sb.append(replaceCommaWithSpace(neighboursInfo)).append(",");
        sb.append(nearestServerIp).append(",");
        sb.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        sb.append(minUlRate).append(",");
        sb.append(maxUlRate).append(",");
        sb.append(avgUlRate).append(",");
        sb.append(minDlRate).append(",");
        sb.append(maxDlRate).append(",");
        sb.append(avgDlRate).append(",");
        sb.append(minLatency).append(",");
        sb.append(maxLatency).append(",");
        sb.append(avgLatency).append(",");
        // The 3G block starts at column 35 with psc before lac, so lac sits at column 36 here but
        // at column 35 in the 2G row. No header is written, so readers of these rows must use the
        // positions of the matching layout.
        sb.append(psc).append(",");
        sb.append(lac).append(",");
        sb.append(minRscp).append(",");
        sb.append(maxRscp).append(",");
        sb.append(avgRscp).append(",");
        sb.append(minEcNo).append(",");
        sb.append(maxEcNo).append(",");
        // avgEcNo is the last 3G column at 42; the row ends here unless the Full Test block
        // follows.
        sb.append(avgEcNo);

        // Same Full Test tail as the other layouts, here occupying columns 43 to 55.
        if ("Full Test".equalsIgnoreCase(activeTestType)) {
            sb.append(",").append(pcktTransmitted).append(",");
            sb.append(pcktReceived).append(",");
            sb.append(pcktLoss).append(",");
            sb.append(jitter).append(",");
            sb.append(replaceCommaWithSpace(url1)).append(",");
            sb.append(url1ResponseCode).append(",");
            sb.append(url1BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url2)).append(",");
            sb.append(url2ResponseCode).append(",");
            sb.append(url2BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url3)).append(",");
            sb.append(url3ResponseCode).append(",");
            sb.append(url3BrowseTime);
        }
        return sb.toString();
    }

    /**
     * LTE layout: the prefix, then pci, tac, the min, max and average of Rsrp, Sinr, Rsrq and
     * Rssi, and band, for 49 columns, or 62 with Full Test. The Sinr values are Doubles and print
     * with a decimal point, for example -3.0, while the other signal levels are Integers.
     */
    public String toCsvLte() {
        String activeTest = replaceCommaWithSpace(activeTestType);
        String netType = replaceCommaWithSpace(type);
        String operator = replaceCommaWithSpace(clientOperatorName);

        StringBuilder sb = new StringBuilder();
        sb.append(activeTest).append(",");
        sb.append(netType).append(",");
        sb.append(operator).append(",");
        sb.append(iteration).append(",");
        sb.append(count).append(",");
        sb.append(recipeId).append(",");
        sb.append(startedOn).append(",");
        sb.append(endedOn).append(",");
        sb.append(mcc).append(",");
        sb.append(mnc).append(",");
        sb.append(cellId).append(",");
        sb.append(latitude).append(",");
        sb.append(longitude).append(",");
        sb.append(chargerConnected).append(",");
        sb.append(batteryLevel).append(",");
        sb.append(voltage).append(",");
        sb.append(temperature).append(",");
        sb.append(healthIndex).append(",");
        sb.append(gpsAccuracy).append(",");
        sb.append(gpsStatus).append(",");
        sb.append(ipV4).append(",");
        sb.append(ipV6).append(",");
        sb.append(replaceCommaWithSpace(neighboursInfo)).append(",");
        sb.append(nearestServerIp).append(",");
        sb.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        sb.append(minUlRate).append(",");
        sb.append(maxUlRate).append(",");
        sb.append(avgUlRate).append(",");
        sb.append(minDlRate).append(",");
        sb.append(maxDlRate).append(",");
        sb.append(avgDlRate).append(",");
        sb.append(minLatency).append(",");
        sb.append(maxLatency).append(",");
        sb.append(avgLatency).append(",");
        // pci and tac take columns 35 and 36. The four metric groups follow in the order Rsrp,
        // Sinr, Rsrq, Rssi, which differs from the field declaration order of Rsrp, Rsrq, Rssi,
        // Sinr.
        sb.append(pci).append(",");
        sb.append(tac).append(",");
        sb.append(minRsrp).append(",");
        sb.append(maxRsrp).append(",");
        sb.append(avgRsrp).append(",");
        sb.append(minSinr).append(",");
        sb.append(maxSinr).append(",");
        sb.append(avgSinr).append(",");
        sb.append(minRsrq).append(",");
        sb.append(maxRsrq).append(",");
        sb.append(avgRsrq).append(",");
        sb.append(minRssi).append(",");
        sb.append(maxRssi).append(",");
        sb.append(avgRssi).append(",");
        sb.append(band);

        // The Full Test columns occupy 50 to 62 in the LTE row.
        if ("Full Test".equalsIgnoreCase(activeTestType)) {
            sb.append(",").append(pcktTransmitted).append(",");
            sb.append(pcktReceived).append(",");
            sb.append(pcktLoss).append(",");
            sb.append(jitter).append(",");
            sb.append(replaceCommaWithSpace(url1)).append(",");
            sb.append(url1ResponseCode).append(",");
            sb.append(url1BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url2)).append(",");
            sb.append(url2ResponseCode).append(",");
            sb.append(url2BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url3)).append(",");
            sb.append(url3ResponseCode).append(",");
            sb.append(url3BrowseTime);
        }
        return sb.toString();
    }

    /**
     * Chooses the layout by a case-insensitive exact match of type against 2G, 3G, LTE and WiFi,
     * so "lte" renders with toCsvLte. Any other value, including null, "4G", "Wi-Fi" or a value
     * with spaces around it, returns null instead of a row. Because each layout also writes type
     * as column 2, the row keeps the original spelling, such as lte.
     */
    public String toCsvByType() {
        // The null check is needed because calling equalsIgnoreCase on a null type would throw a
        // NullPointerException.
        if (type != null) {
            if (type.equalsIgnoreCase("2G")) {
                return toCsv2G();
            } else if (type.equalsIgnoreCase("3G")) {
                return toCsv3G();
            } else if (type.equalsIgnoreCase("LTE")) {
                return toCsvLte();
            } else if (type.equalsIgnoreCase("WiFi")) {
                return toCsvWifi();
            }
        }
        return null;
    }

    /**
     * WiFi layout, the widest: the prefix, then 27 columns of WiFi and cellular values, for 61 in
     * all, or 74 with Full Test. Besides the WiFi measurements it writes the average readings used
     * by all three cellular layouts, plus pci, tac, lac and psc.
     */
    public String toCsvWifi() {
        String activeTest = replaceCommaWithSpace(activeTestType);
        String netType = replaceCommaWithSpace(type);
        String operator = replaceCommaWithSpace(clientOperatorName);

        StringBuilder sb = new StringBuilder();
        sb.append(activeTest).append(",");
        sb.append(netType).append(",");
        sb.append(operator).append(",");
        sb.append(iteration).append(",");
        sb.append(count).append(",");
        sb.append(recipeId).append(",");
        sb.append(startedOn).append(",");
        sb.append(endedOn).append(",");
        sb.append(mcc).append(",");
        sb.append(mnc).append(",");
        sb.append(cellId).append(",");
        sb.append(latitude).append(",");
        sb.append(longitude).append(",");
        sb.append(chargerConnected).append(",");
        sb.append(batteryLevel).append(",");
        sb.append(voltage).append(",");
        sb.append(temperature).append(",");
        sb.append(healthIndex).append(",");
        sb.append(gpsAccuracy).append(",");
        sb.append(gpsStatus).append(",");
        sb.append(ipV4).append(",");
        sb.append(ipV6).append(",");
        sb.append(replaceCommaWithSpace(neighboursInfo)).append(",");
        sb.append(nearestServerIp).append(",");
        sb.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        sb.append(minUlRate).append(",");
        sb.append(maxUlRate).append(",");
        sb.append(avgUlRate).append(",");
        sb.append(minDlRate).append(",");
        sb.append(maxDlRate).append(",");
        sb.append(avgDlRate).append(",");
        sb.append(minLatency).append(",");
        sb.append(maxLatency).append(",");
        sb.append(avgLatency).append(",");
        // The wifi-prefixed RSSI fields fill columns 35 to 37. The plain avgRssi written at column
        // 45 is a separate field, so the two RSSI columns can hold different values.
        sb.append(wifiMinRssi).append(",");
        sb.append(wifiMaxRssi).append(",");
        sb.append(wifiAvgRssi).append(",");
        sb.append(minSnr).append(",");
        sb.append(maxSnr).append(",");
        sb.append(avgSnr).append(",");
        // ssid is the one extra value sanitised in this layout; bssid next to it is written as it
        // stands.
        sb.append(replaceCommaWithSpace(ssid)).append(",");
        sb.append(bssid).append(",");
        sb.append(band).append(",");
        // Only averages are written for the cellular metrics, in columns 44 to 51: the LTE values
        // first, then the 3G values, then the 2G values.
        sb.append(avgRsrp).append(",");
        sb.append(avgRssi).append(",");
        sb.append(avgRsrq).append(",");
        sb.append(avgSinr).append(",");
        sb.append(avgRscp).append(",");
        sb.append(avgEcNo).append(",");
        sb.append(avgRxLevel).append(",");
        sb.append(avgRxquality).append(",");
        // Columns 52 to 55 hold pci, tac, lac and psc. The WiFi row therefore carries both tac and
        // lac, while each cellular layout writes only one of them.
        sb.append(pci).append(",");
        sb.append(tac).append(",");
        sb.append(lac).append(",");
        sb.append(psc).append(",");
        // The link speeds are Doubles in columns 56 to 58. macAddress, channel and securityType
        // close the block at columns 59 to 61, and securityType has no trailing comma.
        sb.append(minLinkspeed).append(",");
        sb.append(maxLinkspeed).append(",");
        sb.append(avgLinkspeed).append(",");
        sb.append(macAddress).append(",");
        sb.append(channel).append(",");
        sb.append(securityType);

        // The Full Test columns occupy 62 to 74 in the WiFi row.
        if ("Full Test".equalsIgnoreCase(activeTestType)) {
            sb.append(",").append(pcktTransmitted).append(",");
            sb.append(pcktReceived).append(",");
            sb.append(pcktLoss).append(",");
            sb.append(jitter).append(",");
            sb.append(replaceCommaWithSpace(url1)).append(",");
            sb.append(url1ResponseCode).append(",");
            sb.append(url1BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url2)).append(",");
            sb.append(url2ResponseCode).append(",");
            sb.append(url2BrowseTime).append(",");
            sb.append(replaceCommaWithSpace(url3)).append(",");
            sb.append(url3ResponseCode).append(",");
            sb.append(url3BrowseTime);
        }
        return sb.toString();
    }

    /**
     * Debug text in the form TestHistory{name=value, ...}, labelled TestHistory rather than with
     * the class name. String fields are shown inside single quotes and the others are not, so a
     * null String prints as 'null' and a null number as null. iteration, count, recipeId and
     * healthIndex are left out here although every CSV layout writes them. Identifiers such as
     * imsi, imei and mobileNumber appear here and in no CSV row.
     */
    @Override
    public String toString() {
        return "TestHistory{" +
                "id=" + id +
                ", userid=" + userid +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", psc=" + psc +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", serverlatitude=" + serverlatitude +
                ", serverlongitude=" + serverlongitude +
                ", address='" + address + '\'' +
                ", gpsAccuracy=" + gpsAccuracy +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrp=" + avgRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRsrq=" + avgRsrq +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgRssi=" + avgRssi +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgSinr=" + avgSinr +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiAvgRssi=" + wifiAvgRssi +
                ", type='" + type + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", minUlRate=" + minUlRate +
                ", maxUlRate=" + maxUlRate +
                ", avgUlRate=" + avgUlRate +
                ", minDlRate=" + minDlRate +
                ", maxDlRate=" + maxDlRate +
                ", avgDlRate=" + avgDlRate +
                ", dlPoints='" + dlPoints + '\'' +
                ", ulPoints='" + ulPoints + '\'' +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", avgLatency=" + avgLatency +
                ", pcktTransmitted=" + pcktTransmitted +
                ", pcktReceived=" + pcktReceived +
                ", pcktLoss=" + pcktLoss +
                ", time=" + time +
                ", jitter=" + jitter +
                ", clientOperatorName='" + clientOperatorName + '\'' +
                ", clientPingIpAddress='" + clientPingIpAddress + '\'' +
                ", destinationPingIpAddress='" + destinationPingIpAddress + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", minLinkspeed=" + minLinkspeed +
                ", maxLinkspeed=" + maxLinkspeed +
                ", avgLinkspeed=" + avgLinkspeed +
                ", securityType='" + securityType + '\'' +
                ", channel=" + channel +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgSnr=" + avgSnr +
                ", minNoise=" + minNoise +
                ", maxNoise=" + maxNoise +
                ", avgNoise=" + avgNoise +
                ", frequency=" + frequency +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", url3='" + url3 + '\'' +
                ", url1ResponseCode=" + url1ResponseCode +
                ", url2ResponseCode=" + url2ResponseCode +
                ", url3ResponseCode=" + url3ResponseCode +
                ", url1BrowseTime=" + url1BrowseTime +
                ", url2BrowseTime=" + url2BrowseTime +
                ", url3BrowseTime=" + url3BrowseTime +
                ", avgBrowseTime=" + avgBrowseTime +
                ", isUploaded=" + isUploaded +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", pinName='" + pinName + '\'' +
                ", youtubeDlAvg=" + youtubeDlAvg +
                ", starRating=" + starRating +
                ", netvelocityId='" + netvelocityId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", nvModule='" + nvModule + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", cpuUsage='" + cpuUsage + '\'' +
                ", memoryUsage='" + memoryUsage + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", isDualSimCardReady=" + isDualSimCardReady +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", isEcNoCaptured=" + isEcNoCaptured +
                ", isRxQualityCaptured=" + isRxQualityCaptured +
                ", isWiFiSnrCapturedHistory=" + isWiFiSnrCapturedHistory +
                ", isWiFiRssiCapturedHistory=" + isWiFiRssiCapturedHistory +
                ", internalIp='" + internalIp + '\'' +
                ", userComment='" + userComment + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", sectorId=" + sectorId +
                ", eNodeBId=" + eNodeBId +
                ", gpsTime=" + gpsTime +
                ", activeTestType='" + activeTestType + '\'' +
                ", neighboursInfo='" + neighboursInfo + '\'' +
                ", nearestServerCity='" + nearestServerCity + '\'' +
                ", nearestServerIp='" + nearestServerIp + '\'' +
                ", locationSource='" + locationSource + '\'' +
                ", isEnterprise='" + isEnterprise + '\'' +
                ", testNotificationId='" + testNotificationId + '\'' +
                ", deviceChipSet='" + deviceChipSet + '\'' +
                ", deviceSerialNo='" + deviceSerialNo + '\'' +
                ", deviceCoreArch='" + deviceCoreArch + '\'' +
                ", deviceSocModel='" + deviceSocModel + '\'' +
                ", isManual='" + isManual + '\'' +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", operatorNameWhenWifi='" + operatorNameWhenWifi + '\'' +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", ueLocationIndoorOutdoor='" + ueLocationIndoorOutdoor + '\'' +
                ", ueCellType='" + ueCellType + '\'' +
                ", nearestServerFrom='" + nearestServerFrom + '\'' +
                ", nearestServerFetchTime=" + nearestServerFetchTime +
                ", sites='" + sites + '\'' +
                ", isDciEnabled=" + isDciEnabled +
                ", wifiScanList='" + wifiScanList + '\'' +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", band='" + band + '\'' +
                '}';
    }
}
