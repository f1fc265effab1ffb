/*
 * Holds one test's measurements, location, device and work-order details as plain properties and
 * can turn them into a single comma-separated line. getCsvByType first calls appendCommonColumns
 * for the shared leading columns, then adds the radio block picked by type, and ends with
 * userComment plus, for a full test, the ping and browsing results. replaceCommaWithSpace scrubs
 * free-text values on the way so they cannot add columns. Nothing is validated or derived: each
 * setter stores its argument, and a wrapper left unset prints as the text null. toString lists
 * every field, including many that no CSV layout writes.
 */
package com.welvador.aftm.bean;

import java.io.Serializable;

/**
 * One speed or active probe test as stored in table_history and uploaded as one CSV row. Every
 * value is a nullable wrapper except the four capture flags, chargerConnected and gpsTime.
 */
public class TestHistory implements Serializable {

    /**
     * Not written by any CSV layout; besides its accessors, only toString reads it.
     */
    private Integer id;
    /**
     * Common column 5; a Long left null is written as the text null.
     */
    private Long userid;
    /**
     * startedOn and endedOn are common columns 8 and 9, written as the raw Long numbers with no
     * date formatting.
     */
    private Long startedOn;
    private Long endedOn;
    /**
     * Declared before mcc, but appendCommonColumns writes mcc first (column 10) and mnc second
     * (column 11), so keep that order if either line moves.
     */
    private Integer mnc;
    private Integer mcc;
    /**
     * LTE rows write pci as their first radio column, 36; WiFi rows write it again at column 53.
     */
    private Integer pci;
    /**
     * Common column 12, written for every network type, unlike pci, tac, lac and psc, which appear
     * only in their own layouts and in WiFi rows.
     */
    private Integer cellId;
    /**
     * LTE column 37 and WiFi column 54.
     */
    private Integer tac;
    /**
     * Shared by three layouts: 2G column 36, 3G column 37 and WiFi column 55.
     */
    private Integer lac;
    /**
     * The RxLevel and Rxquality min/max/avg triples fill 2G columns 37 to 42; WiFi rows carry only
     * the two averages, at columns 51 and 52.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    /**
     * 3G column 36 and WiFi column 56.
     */
    private Integer psc;
    /**
     * Latitude and longitude are common columns 13 and 14, printed through Double.toString, so a
     * value such as 0.0001 is written as 1.0E-4 rather than in plain decimal form.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The server coordinates are in no CSV layout; only their accessors and toString read them.
     */
    private Double serverlatitude;
    private Double serverlongitude;
    /**
     * Common column 15; commas become spaces first, so "North, Gate" is written as "North  Gate"
     * with two spaces.
     */
    private String address;
    /**
     * Has a setter but no getter; within the class it is read for common column 20 and by
     * toString.
     */
    private Float gpsAccuracy;
    /**
     * The RSRP, RSRQ and RSSI triples fill LTE columns 38-40, 44-46 and 47-49, around the SINR
     * triple at 41-43, so the CSV order differs from the declaration order; WiFi rows repeat only
     * avgRsrp (45), avgRssi (46) and avgRsrq (47).
     */
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;
    /**
     * Doubles, unlike the Integer RSRP, RSRQ and RSSI triples, so they print with a decimal point,
     * e.g. 12 becomes "12.0"; avgSinr also fills WiFi column 48.
     */
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;
    /**
     * The RSCP and EcNo triples fill 3G columns 38-40 and 41-43; WiFi rows repeat avgRscp at 49
     * and avgEcNo at 50.
     */
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    /**
     * The EcIo triple is in no CSV layout; only its accessors and toString read it.
     */
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    /**
     * First WiFi radio columns, 36 to 38; kept apart from minRssi, maxRssi and avgRssi, of which
     * WiFi rows also carry avgRssi at column 46.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    /**
     * Common column 2 and the value that picks the radio block; getCsvByType checks it for null
     * before appendCommonColumns runs, so a null type builds nothing.
     */
    private String type;
    /**
     * Read only by its accessors and toString; no CSV layout writes it.
     */
    private String networkSubtype;
    /**
     * Upload and download rate triples are common columns 27 to 32, uploads first, and are written
     * for every network type.
     */
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    /**
     * Per-sample rate strings; no CSV layout writes them, so toString is the only place inside the
     * class where they show.
     */
    private String dlPoints;
    private String ulPoints;
    /**
     * Common columns 33 to 35, the last shared columns before the type-specific block starts at
     * 36.
     */
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    /**
     * pcktTransmitted, pcktReceived, pcktLoss and jitter are written only for a "Full Test", as
     * the four columns right after userComment; time is in no layout.
     */
    private Double pcktTransmitted;
    private Double pcktReceived;
    private Double pcktLoss;
    private Double time;
    private Double jitter;
    /**
     * Common column 3; commas in the operator name become spaces.
     */
    private String clientOperatorName;
    /**
     * The ping addresses are in no CSV layout; only their accessors and toString read them.
     */
    private String clientPingIpAddress;
    private String destinationPingIpAddress;
    /**
     * WiFi column 42 and comma-scrubbed; bssid follows at column 43.
     */
    private String ssid;
    private String bssid;
    /**
     * WiFi columns 57 to 59, the last numbers before macAddress, channel and securityType at 60,
     * 61 and 62.
     */
    private Double minLinkspeed;
    private Double maxLinkspeed;
    private Double avgLinkspeed;
    private String securityType;
    private Integer channel;
    /**
     * Integer SNR triple at WiFi columns 39 to 41; the Double noise triple below and frequency are
     * in no layout.
     */
    private Integer minSnr;
    private Integer maxSnr;
    private Integer avgSnr;
    private Double minNoise;
    private Double maxNoise;
    private Double avgNoise;
    private Integer frequency;
    /**
     * In a "Full Test" row each URL is followed by its response code and browse time, so url1,
     * url2 and url3 sit 5, 8 and 11 columns past userComment; the URLs are comma-scrubbed since a
     * comma inside one would add a column.
     */
    private String url1;
    private String url2;
    private String url3;
    private Integer url1ResponseCode;
    private Integer url2ResponseCode;
    private Integer url3ResponseCode;
    private Double url1BrowseTime;
    private Double url2BrowseTime;
    private Double url3BrowseTime;
    /**
     * An Integer rather than a boolean, so it can be null as well as any number; within the class
     * only its accessors and toString read it.
     */
    private Integer isUploaded;
    /**
     * Of the device fields from imsi down to macAddress, only macAddress reaches the CSV, as WiFi
     * column 60; the rest are read by their accessors and toString.
     */
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    private Integer starRating;
    private String netvelocityId;
    private String versionName;
    private String nvModule;
    private String baseband;
    private String buildNumber;
    private String cpuUsage;
    private String memoryUsage;
    private String macAddress;
    /**
     * A Boolean wrapper, so unlike the four primitive flags below it can be null.
     */
    private Boolean isDualSimCardReady;
    /**
     * Common column 6, written as given.
     */
    private String mobileNumber;
    /**
     * The four capture flags are primitives that default to false; their setters drop the is
     * prefix, e.g. setEcNoCaptured, and none of them is written to the CSV.
     */
    private boolean isEcNoCaptured;
    private boolean isRxQualityCaptured;
    private boolean isWiFiSnrCapturedHistory;
    private boolean isWiFiRssiCapturedHistory;
    /**
     * Kept apart from deviceInternalIp, ipV4 and ipV6; of these only ipV4 and ipV6 reach the CSV,
     * as columns 22 and 23.
     */
    private String internalIp;
    /**
     * Always the last column of a plain row and comma-scrubbed; it gets no trailing comma, so the
     * "Full Test" extras begin with one.
     */
    private String userComment;
    /**
     * Primitive, so common column 16 is always true or false, never null.
     */
    private boolean chargerConnected;
    /**
     * Battery level, voltage and temperature are held as strings and written as they are to common
     * columns 17 to 19.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    /**
     * Common column 4.
     */
    private String recipeId;
    /**
     * Set-only; within the class only toString reads it, where it shows 0 until set, and it never
     * changes the CSV row.
     */
    private long gpsTime;
    /**
     * Common column 1 and the switch for the extra columns: only a case-insensitive "Full Test"
     * adds them, and a null value just means no extras because the comparison runs on the literal.
     */
    private String activeTestType;
    /**
     * Common column 24.
     */
    private String neighboursInfo;
    private String nearestServerCity;
    /**
     * Common column 25, ahead of nearestServerCity at 26 even though it is declared after it; its
     * accessors are spelled getNearestServerIP and setNearestServerIP.
     */
    private String nearestServerIp;
    /**
     * From here to jcid getCsvByType writes only ipV4, ipV6, gpsStatus, band and jcid; the other
     * fields are read by their accessors and toString.
     */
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
    /**
     * Set-only Boolean; within the class only toString reads it.
     */
    private Boolean isDciEnabled;
    private String wifiScanList;
    /**
     * Common column 21, right after gpsAccuracy.
     */
    private String gpsStatus;
    /**
     * Written in two layouts: the last LTE radio column, 50, and WiFi column 44.
     */
    private String band;
    private String mfrName;
    private String modelNumber;
    private String serialNumber;
    private String deviceMac;
    private String eanNumber;
    private String workorderId;
    private String uniqueWoId;
    private String deviceInternalIp;
    private String externalIp;
    private String androidId;
    /**
     * Common column 7; it has a setter but no getter.
     */
    private String jcid;

    /**
     * Wrapper getters return null for unset values, and assigning that to an int, long or double
     * unboxes and throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Like every setter here, it stores the argument as given: no range check, and null is
     * accepted for every wrapper type.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getStartedOn() {
        return startedOn;
    }

    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getMinRxLevel() {
        return minRxLevel;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public Integer getMaxRxLevel() {
        return maxRxLevel;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public Integer getMinRxquality() {
        return minRxquality;
    }

    public void setMinRxquality(Integer minRxquality) {
        this.minRxquality = minRxquality;
    }

    public Integer getMaxRxquality() {
        return maxRxquality;
    }

    public void setMaxRxquality(Integer maxRxquality) {
        this.maxRxquality = maxRxquality;
    }

    public Integer getAvgRxquality() {
        return avgRxquality;
    }

    public void setAvgRxquality(Integer avgRxquality) {
        this.avgRxquality = avgRxquality;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getServerlatitude() {
        return serverlatitude;
    }

    public void setServerlatitude(Double serverlatitude) {
        this.serverlatitude = serverlatitude;
    }

    public Double getServerlongitude() {
        return serverlongitude;
    }

    public void setServerlongitude(Double serverlongitude) {
        this.serverlongitude = serverlongitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The only accessor for gpsAccuracy, so the value can be read back only through the CSV text
     * or toString.
     */
    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public Integer getMinRsrq() {
        return minRsrq;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public Integer getMaxRsrq() {
        return maxRsrq;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public Integer getMinRssi() {
        return minRssi;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public Integer getMaxRssi() {
        return maxRssi;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public Double getMinSinr() {
        return minSinr;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public Integer getMinRscp() {
        return minRscp;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public Integer getMaxRscp() {
        return maxRscp;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public Integer getAvgRscp() {
        return avgRscp;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public Integer getMinEcNo() {
        return minEcNo;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public Integer getMaxEcNo() {
        return maxEcNo;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public Integer getAvgEcNo() {
        return avgEcNo;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    public Integer getMinEcIo() {
        return minEcIo;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public Integer getMaxEcIo() {
        return maxEcIo;
    }

    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public Integer getAvgEcIo() {
        return avgEcIo;
    }

    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    public Integer getWifiMinRssi() {
        return wifiMinRssi;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public Integer getWifiMaxRssi() {
        return wifiMaxRssi;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public Integer getWifiAvgRssi() {
        return wifiAvgRssi;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public Double getMinUlRate() {
        return minUlRate;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public Double getMaxUlRate() {
        return maxUlRate;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public Double getMinDlRate() {
        return minDlRate;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public Double getMaxDlRate() {
        return maxDlRate;
    }

    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public String getDlPoints() {
        return dlPoints;
    }

    public void setDlPoints(String dlPoints) {
        this.dlPoints = dlPoints;
    }

    public String getUlPoints() {
        return ulPoints;
    }

    public void setUlPoints(String ulPoints) {
        this.ulPoints = ulPoints;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public Double getPcktTransmitted() {
        return pcktTransmitted;
    }

    public void setPcktTransmitted(Double pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }

    public Double getPcktReceived() {
        return pcktReceived;
    }

    public void setPcktReceived(Double pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public Double getJitter() {
        return jitter;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public String getClientOperatorName() {
        return clientOperatorName;
    }

    public void setClientOperatorName(String clientOperatorName) {
        this.clientOperatorName = clientOperatorName;
    }

    public String getClientPingIpAddress() {
        return clientPingIpAddress;
    }

    public void setClientPingIpAddress(String clientPingIpAddress) {
        this.clientPingIpAddress = clientPingIpAddress;
    }

    public String getDestinationPingIpAddress() {
        return destinationPingIpAddress;
    }

    public void setDestinationPingIpAddress(String destinationPingIpAddress) {
        this.destinationPingIpAddress = destinationPingIpAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public Double getMinLinkspeed() {
        return minLinkspeed;
    }

    public void setMinLinkspeed(Double minLinkspeed) {
        this.minLinkspeed = minLinkspeed;
    }

    public Double getMaxLinkspeed() {
        return maxLinkspeed;
    }

    public void setMaxLinkspeed(Double maxLinkspeed) {
        this.maxLinkspeed = maxLinkspeed;
    }

    public Double getAvgLinkspeed() {
        return avgLinkspeed;
    }

    public void setAvgLinkspeed(Double avgLinkspeed) {
        this.avgLinkspeed = avgLinkspeed;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getMinSnr() {
        return minSnr;
    }

    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }

    public Integer getMaxSnr() {
        return maxSnr;
    }

    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }

    public Integer getAvgSnr() {
        return avgSnr;
    }

    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }

    public Double getMinNoise() {
        return minNoise;
    }

    public void setMinNoise(Double minNoise) {
        this.minNoise = minNoise;
    }

    public Double getMaxNoise() {
        return maxNoise;
    }

    public void setMaxNoise(Double maxNoise) {
        this.maxNoise = maxNoise;
    }

    public Double getAvgNoise() {
        return avgNoise;
    }

    public void setAvgNoise(Double avgNoise) {
        this.avgNoise = avgNoise;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public Integer getUrl1ResponseCode() {
        return url1ResponseCode;
    }

    public void setUrl1ResponseCode(Integer url1ResponseCode) {
        this.url1ResponseCode = url1ResponseCode;
    }

    public Integer getUrl2ResponseCode() {
        return url2ResponseCode;
    }

    public void setUrl2ResponseCode(Integer url2ResponseCode) {
        this.url2ResponseCode = url2ResponseCode;
    }

    public Integer getUrl3ResponseCode() {
        return url3ResponseCode;
    }

    public void setUrl3ResponseCode(Integer url3ResponseCode) {
        this.url3ResponseCode = url3ResponseCode;
    }

    public Double getUrl1BrowseTime() {
        return url1BrowseTime;
    }

    public void setUrl1BrowseTime(Double url1BrowseTime) {
        this.url1BrowseTime = url1BrowseTime;
    }

    public Double getUrl2BrowseTime() {
        return url2BrowseTime;
    }

    public void setUrl2BrowseTime(Double url2BrowseTime) {
        this.url2BrowseTime = url2BrowseTime;
    }

    public Double getUrl3BrowseTime() {
        return url3BrowseTime;
    }

    public void setUrl3BrowseTime(Double url3BrowseTime) {
        this.url3BrowseTime = url3BrowseTime;
    }

    public Integer getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Integer isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public Integer getStarRating() {
        return starRating;
    }

    public void setStarRating(Integer starRating) {
        this.starRating = starRating;
    }

    public String getNetvelocityId() {
        return netvelocityId;
    }

    public void setNetvelocityId(String netvelocityId) {
        this.netvelocityId = netvelocityId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getNvModule() {
        return nvModule;
    }

    public void setNvModule(String nvModule) {
        this.nvModule = nvModule;
    }

    public String getBaseband() {
        return baseband;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Returns the wrapper itself; unboxing it into a boolean throws when it was never set.
     */
    public Boolean getIsDualSimCardReady() {
        return isDualSimCardReady;
    }

    public void setIsDualSimCardReady(Boolean isDualSimCardReady) {
        this.isDualSimCardReady = isDualSimCardReady;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public boolean isEcNoCaptured() {
        return isEcNoCaptured;
    }

    /**
     * Bean-style pair: the getter is isEcNoCaptured while the setter drops the is, and the same
     * pattern holds for the other three capture flags.
     */
    public void setEcNoCaptured(boolean isEcNoCaptured) {
        this.isEcNoCaptured = isEcNoCaptured;
    }

    public boolean isRxQualityCaptured() {
        return isRxQualityCaptured;
    }

    public void setRxQualityCaptured(boolean isRxQualityCaptured) {
        this.isRxQualityCaptured = isRxQualityCaptured;
    }

    public boolean isWiFiSnrCapturedHistory() {
        return isWiFiSnrCapturedHistory;
    }

    public void setWiFiSnrCapturedHistory(boolean isWiFiSnrCapturedHistory) {
        this.isWiFiSnrCapturedHistory = isWiFiSnrCapturedHistory;
    }

    public boolean isWiFiRssiCapturedHistory() {
        return isWiFiRssiCapturedHistory;
    }

    public void setWiFiRssiCapturedHistory(boolean isWiFiRssiCapturedHistory) {
        this.isWiFiRssiCapturedHistory = isWiFiRssiCapturedHistory;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public boolean isChargerConnected() {
        return chargerConnected;
    }

    public void setChargerConnected(boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    /**
     * Nothing in the class reads gpsTime except toString, so this setter does not change
     * getCsvByType's output.
     */
    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getActiveTestType() {
        return activeTestType;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    public String getNeighboursInfo() {
        return neighboursInfo;
    }

    public void setNeighboursInfo(String neighboursInfo) {
        this.neighboursInfo = neighboursInfo;
    }

    public String getNearestServerCity() {
        return nearestServerCity;
    }

    public void setNearestServerCity(String nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    /**
     * Returns the nearestServerIp field, although the method name ends in IP.
     */
    public String getNearestServerIP() {
        return nearestServerIp;
    }

    public void setNearestServerIP(String nearestServerIp) {
        this.nearestServerIp = nearestServerIp;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public String getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public String getTestNotificationId() {
        return testNotificationId;
    }

    public void setTestNotificationId(String testNotificationId) {
        this.testNotificationId = testNotificationId;
    }

    public String getDeviceChipSet() {
        return deviceChipSet;
    }

    public void setDeviceChipSet(String deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getDeviceCoreArch() {
        return deviceCoreArch;
    }

    public void setDeviceCoreArch(String deviceCoreArch) {
        this.deviceCoreArch = deviceCoreArch;
    }

    public String getDeviceSocModel() {
        return deviceSocModel;
    }

    public void setDeviceSocModel(String deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    public String getIsManual() {
        return isManual;
    }

    public void setIsManual(String isManual) {
        this.isManual = isManual;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public String getOperatorNameWhenWifi() {
        return operatorNameWhenWifi;
    }

    public void setOperatorNameWhenWifi(String operatorNameWhenWifi) {
        this.operatorNameWhenWifi = operatorNameWhenWifi;
    }

    public String getIpV4() {
        return ipV4;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public String getIpV6() {
        return ipV6;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public String getUeLocationIndoorOutdoor() {
        return ueLocationIndoorOutdoor;
    }

    public void setUeLocationIndoorOutdoor(String ueLocationIndoorOutdoor) {
        this.ueLocationIndoorOutdoor = ueLocationIndoorOutdoor;
    }

    public String getUeCellType() {
        return ueCellType;
    }

    public void setUeCellType(String ueCellType) {
        this.ueCellType = ueCellType;
    }

    public String getNearestServerFrom() {
        return nearestServerFrom;
    }

    public void setNearestServerFrom(String nearestServerFrom) {
        this.nearestServerFrom = nearestServerFrom;
    }

    public Long getNearestServerFetchTime() {
        return nearestServerFetchTime;
    }

    public void setNearestServerFetchTime(Long nearestServerFetchTime) {
        this.nearestServerFetchTime = nearestServerFetchTime;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    /**
     * The only accessor for isDciEnabled; the value leaves the object only through toString.
     */
    public void setIsDciEnabled(Boolean isDciEnabled) {
        this.isDciEnabled = isDciEnabled;
    }

    public String getWifiScanList() {
        return wifiScanList;
    }

    public void setWifiScanList(String wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getMfrName() {
        return mfrName;
    }

    public void setMfrName(String mfrName) {
        this.mfrName = mfrName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getEanNumber() {
        return eanNumber;
    }

    public void setEanNumber(String eanNumber) {
        this.eanNumber = eanNumber;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public String getUniqueWoId() {
        return uniqueWoId;
    }

    public void setUniqueWoId(String uniqueWoId) {
        this.uniqueWoId = uniqueWoId;
    }

    public String getDeviceInternalIp() {
        return deviceInternalIp;
    }

    public void setDeviceInternalIp(String deviceInternalIp) {
        this.deviceInternalIp = deviceInternalIp;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * The only accessor for jcid; the value comes back out as common column 7 and in toString.
     */
    public void setJcid(String jcid) {
        this.jcid = jcid;
    }

    /**
     * Swaps each comma for a space so a value cannot split into extra columns. Null stays null and
     * is then written as the text "null".
     */
    private String replaceCommaWithSpace(String value) {
        // Only the commas change; e.g. "a,b,c" becomes "a b c", so the value still fills exactly
        // one column.
        if (value != null) {
            return value.replace(",", " ");
        }
        return null;
    }

    /**
     * The row layout follows the network type, by a case-insensitive match on "2G", "3G", "LTE" or
     * "WiFi"; any other or a null type gives null, and the callers then send nothing. Every row
     * starts with the same 35 columns (test type, network type, operator, recipe, user id, mobile
     * number, jc id, times, mcc/mnc, cell, location, address, battery, GPS, IPs, neighbours, server,
     * UL/DL rates and latency), then the type's radio columns, then userComment; a "Full Test" adds
     * the ping and browsing columns.
     */
    public String getCsvByType() {
        // Checked first because every branch below calls type.equalsIgnoreCase, which would throw
        // on null.
        if (type == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Runs before the type is matched, so for an unknown type the 35 common columns are built
        // and then dropped along with the builder.
        appendCommonColumns(sb);
        // 2G adds 7 columns (36-42), so a plain 2G row has 43 columns counting userComment.
        if (type.equalsIgnoreCase("2G")) {
            sb.append(lac).append(",");
            sb.append(minRxLevel).append(",");
            sb.append(maxRxLevel).append(",");
            sb.append(avgRxLevel).append(",");
            sb.append(minRxquality).append(",");
            sb.append(maxRxquality).append(",");
            sb.append(avgRxquality).append(",");
        } else if (type.equalsIgnoreCase("3G")) {
            sb.append(psc).append(",");
            sb.append(lac).append(",");
            sb.append(minRscp).append(",");
            sb.append(maxRscp).append(",");
            sb.append(avgRscp).append(",");
            sb.append(minEcNo).append(",");
            sb.append(maxEcNo).append(",");
            sb.append(avgEcNo).append(",");
        } else if (type.equalsIgnoreCase("LTE")) {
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
            sb.append(band).append(",");
        } else if (type.equalsIgnoreCase("WiFi")) {
            sb.append(wifiMinRssi).append(",");
            sb.append(wifiMaxRssi).append(",");
            sb.append(wifiAvgRssi).append(",");
            sb.append(minSnr).append(",");
            sb.append(maxSnr).append(",");
            sb.append(avgSnr).append(",");
            sb.append(replaceCommaWithSpace(ssid)).append(",");
            sb.append(bssid).append(",");
            sb.append(band).append(",");
            sb.append(avgRsrp).append(",");
            sb.append(avgRssi).append(",");
            sb.append(avgRsrq).append(",");
            sb.append(avgSinr).append(",");
            sb.append(avgRscp).append(",");
            sb.append(avgEcNo).append(",");
            sb.append(avgRxLevel).append(",");
            sb.append(avgRxquality).append(",");
            sb.append(pci).append(",");
            sb.append(tac).append(",");
            sb.append(lac).append(",");
            sb.append(psc).append(",");
            sb.append(minLinkspeed).append(",");
            sb.append(maxLinkspeed).append(",");
            sb.append(avgLinkspeed).append(",");
            sb.append(macAddress).append(",");
            sb.append(channel).append(",");
            sb.append(securityType).append(",");
        } else {
            // Leaves before userComment and the extras, discarding the common columns already
            // built.
            return null;
        }
        // No comma follows, so a row that is not a Full Test has no trailing separator; e.g. an
        // LTE row ends at column 51.
        sb.append(replaceCommaWithSpace(userComment));
        // The literal is the receiver so a null activeTestType compares false instead of throwing;
        // "full test" in any letter case also matches.
        if ("Full Test".equalsIgnoreCase(activeTestType)) {
            // The leading comma closes the userComment column and 13 extras follow, so an LTE Full
            // Test row has 51 + 13 = 64 columns and a 2G one 43 + 13 = 56.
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
            // Last column, again with no trailing comma.
            sb.append(url3BrowseTime);
        }
        return sb.toString();
    }

    /**
     * Writes the 35 shared columns, each followed by a comma, so the type block appended next
     * starts at column 36; activeTestType, type, clientOperatorName, address and nearestServerCity
     * are passed through replaceCommaWithSpace.
     */
    private void appendCommonColumns(StringBuilder sb) {
        sb.append(replaceCommaWithSpace(activeTestType)).append(",");
        sb.append(replaceCommaWithSpace(type)).append(",");
        sb.append(replaceCommaWithSpace(clientOperatorName)).append(",");
        sb.append(recipeId).append(",");
        sb.append(userid).append(",");
        sb.append(mobileNumber).append(",");
        sb.append(jcid).append(",");
        sb.append(startedOn).append(",");
        sb.append(endedOn).append(",");
        sb.append(mcc).append(",");
        sb.append(mnc).append(",");
        sb.append(cellId).append(",");
        sb.append(latitude).append(",");
        sb.append(longitude).append(",");
        sb.append(replaceCommaWithSpace(address)).append(",");
        sb.append(chargerConnected).append(",");
        sb.append(batteryLevel).append(",");
        sb.append(voltage).append(",");
        sb.append(temperature).append(",");
        sb.append(gpsAccuracy).append(",");
        sb.append(gpsStatus).append(",");
        sb.append(ipV4).append(",");
        sb.append(ipV6).append(",");
        sb.append(neighboursInfo).append(",");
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
        // Ends with a comma like the rest, and each type branch depends on that by appending its
        // first value directly.
        sb.append(avgLatency).append(",");
    }

    /**
     * Lists every field, strings in single quotes and numbers bare; nothing is comma-scrubbed, and
     * fields absent from every CSV layout, such as dlPoints or the EcIo triple, appear here too.
     */
    @Override
    public String toString() {
        // A null string field prints as 'null' inside its quotes, so it reads the same as a stored
        // text null.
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
                ", isUploaded=" + isUploaded +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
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
                ", recipeId='" + recipeId + '\'' +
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
                ", mfrName='" + mfrName + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", eanNumber='" + eanNumber + '\'' +
                ", workorderId='" + workorderId + '\'' +
                ", uniqueWoId='" + uniqueWoId + '\'' +
                ", deviceInternalIp='" + deviceInternalIp + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", androidId='" + androidId + '\'' +
                ", jcid='" + jcid + '\'' +
                '}';
    }
}
