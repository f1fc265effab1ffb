/*
 * Holds one video-playback test measurement (device, location, radio and playback metrics) and
 * turns it into a comma-separated row whose columns depend on the radio technology.
 * toCsvByNetworkType picks the row builder from networkType. Every builder starts with the same 23
 * columns, testType through neighboursInfo, then adds that technology's radio columns, then the
 * shared playback and IP columns. Null fields come out as the text null through string
 * concatenation. toString gives a labelled dump for logs that also includes identity and device
 * fields no CSV row carries.
 */
package com.welvador.aftm.recipes.beans;

public class VideoTestResult {

    private Integer healthIndex;
    private String recipeId;
    private Integer count;
    private Integer iteration;
    /**
     * id, userid, date and timeStamp are written only by toString; none of the CSV builders writes
     * them.
     */
    private Integer id;
    private Integer userid;
    private Long startedOn;
    private Long endedOn;
    private String date;

    private Long timeStamp;
    /**
     * Chooses the row layout in toCsvByNetworkType. Only the exact values wifi, 2G, 3G and LTE are
     * recognised, and the match is case-sensitive, so "WIFI" or "lte" fall to the default branch.
     */
    private String networkType;
    private Integer cellId;
    private String screenResolution;
    private Integer avgRSRP;
    private Double avgSINR;
    private Integer pci;
    private Integer tac;
    private Integer avgRSRQ;
    private Integer avgLTERSSI;
    private Integer avgRSCP;
    private Integer avgEcno;
    private Integer avgRxLevel;
    private Integer avgRxQuality;
    private Integer avgSNR;
    private Integer avgRSSI;
    /**
     * Besides testType, networkType and operatorName, ssid is the only text field passed through
     * replaceCommaWithSpace, and that happens only in the Wi-Fi row.
     */
    private String ssid ;
    private String bssid;
    private Double avgLinkspeed;
    private String securityType;
    private String macAddress;
    private Integer channel;
    //Wifi Internal ip
    private String wifiInternalIp;
    /**
     * These four are written only in the Wi-Fi row, in the order max RSSI, min RSSI, max SNR, min
     * SNR rather than their declaration order.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiMinSnr;
    private Integer wifiMaxSnr;
    /**
     * Playback measurements shared by all four layouts, always written in the order avgDlSpeed,
     * videoDuration, screenResolution, totalBufferingTime, videoStallingCount, videoFreezingRatio,
     * videoLoadTime.
     */
    private Long totalBufferingTime;
    private Double avgDlSpeed;
    private Integer videoStallingCount;
    private Integer videoFreezingRatio;
    private Long videoLoadTime;
    private Long videoDuration;
    private String url;
    private String urlType;
    private Double maxDownloadSpeed;
    private String supportedVideoResolution;
    /**
     * imei and imsi, like manufacturer through moduleVersion, appear only in toString output.
     */
    private String imei;
    private Integer mcc;
    private Integer mnc;
    private String operatorName;
    private String bandInfo;
    private Double latitude;
    private Double longitude;
    private String imsi;
    private String manufacturer;
    private String deviceModel;
    private String operatingSystem;
    private String baseAppVersion;
    private String moduleVersion;
    private String testType;
    /**
     * Primitive, so it defaults to false and always prints as true or false, never null, unlike
     * the boxed fields around it.
     */
    private boolean chargerConnected;
    /**
     * batteryLevel, voltage and temperature are kept as strings and written as-is, without comma
     * replacement.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private Float gpsAccuracy;
    private String gpsStatus;
    private String ipV4;
    private String ipV6;
    private Integer lac;
    private String neighboursInfo;
    private Integer psc;
    private String wifiBand;
    private Long dnsResolutionTime;
    private String ipStackType;
    private String trafficIp;
    private String targetIpInformation;
    private String sourceIp;
    private String externalIp;
    private Long fileSize;

    /**
     * Keeps a free-text value inside a single CSV column: an operator name "A,B" becomes "A B".
     * Null is returned as null, which concatenation then writes as the text null.
     */
    private String replaceCommaWithSpace(String s) {
        if (s != null) {
            return s.replace(",", " ");
        }
        return null;
    }

    /**
     * 2G row: the 23 shared leading columns, then lac, avgRxLevel and avgRxQuality, then the
     * playback tail from avgDlSpeed through externalIp. Column positions are fixed by this order.
     * Reordering or inserting a term shifts every later column for whatever reads the file.
     */
    public String toCsv2G() {
        return replaceCommaWithSpace(testType) +","+ replaceCommaWithSpace(networkType) +","+ replaceCommaWithSpace(operatorName) +","
                + iteration +","+ count+","+ recipeId +","+ startedOn +","+ endedOn
                +","+ mcc +","+ mnc +","+ cellId


                +","+ latitude +","+ longitude +","+ chargerConnected

                +","+ batteryLevel +","+ voltage +","+
                temperature +","+ healthIndex +","+ gpsAccuracy +","+ gpsStatus

                +","+ ipV4 +","+ ipV6 +","+ neighboursInfo

                +","+ lac +","+ avgRxLevel +","+ avgRxQuality +","+ avgDlSpeed +","+
                videoDuration +","+ screenResolution +","+ totalBufferingTime +","+
                videoStallingCount+","+ videoFreezingRatio +","+ videoLoadTime +","+
                ipStackType +","+ dnsResolutionTime +","+ trafficIp +","+ fileSize
                +","+url+","+urlType+","+supportedVideoResolution+","+maxDownloadSpeed
                +","+targetIpInformation+","+sourceIp+","+externalIp;
    }

    /**
     * 3G row: the shared prefix, then psc, lac, avgRSCP and avgEcno, then the same playback tail
     * as the 2G row. Keep the order aligned with the 2G and LTE rows so the shared tail columns
     * line up.
     */
    public String toCsv3G() {

        return replaceCommaWithSpace(testType) +","+  replaceCommaWithSpace(networkType) +","+  replaceCommaWithSpace(operatorName) +","+
                iteration+","+count+","
                +recipeId+","+startedOn+","+endedOn
                +","+mcc+","+mnc+","+cellId
                +","+ latitude+","+longitude+","+chargerConnected

                +","+batteryLevel+","+voltage+","+
                temperature+","+healthIndex+","+gpsAccuracy+","+gpsStatus

                +","+ipV4+","+ipV6+","+neighboursInfo+","+psc+","+lac

                +","+avgRSCP+","+avgEcno+","+avgDlSpeed+","+videoDuration+","+screenResolution
                +","+totalBufferingTime+","+videoStallingCount+","+videoFreezingRatio+","+videoLoadTime
                +","+ipStackType+","+dnsResolutionTime+","+trafficIp+","+fileSize
            +","+url+","+urlType+","+supportedVideoResolution+","+maxDownloadSpeed
                +","+targetIpInformation+","+sourceIp+","+externalIp;
    }

    /**
     * LTE row: the shared prefix, then pci, tac, avgRSRP, avgSINR, avgRSRQ, avgLTERSSI and
     * bandInfo, then the same playback tail as the 2G and 3G rows.
     */
    public String toCsvLte() {
        return replaceCommaWithSpace(testType) +","+ replaceCommaWithSpace(networkType) +","+ replaceCommaWithSpace(operatorName) +","
                +iteration+","+count+","+ recipeId+","+startedOn+","+endedOn
                +","+mcc+","+mnc+","+cellId
                +","+ latitude+","+longitude+","+chargerConnected
                +","+batteryLevel+","+voltage+","+
                temperature+","+healthIndex+","+gpsAccuracy+","+gpsStatus
                +","+ipV4+","+ipV6+","+neighboursInfo
                +","+pci+","+tac+","+avgRSRP+","+avgSINR+","+
                avgRSRQ+","+avgLTERSSI+","+bandInfo+","
                +avgDlSpeed+","+videoDuration+","+screenResolution+","
                +totalBufferingTime+","+videoStallingCount
                +","+videoFreezingRatio+","+videoLoadTime
                +","+ipStackType+","+dnsResolutionTime+","+trafficIp
                +","+fileSize+","+url+","+urlType
                +","+supportedVideoResolution+","+maxDownloadSpeed
                +","+targetIpInformation+","+sourceIp+","+externalIp;
    }

    /**
     * Wi-Fi row, the widest layout. After the shared prefix it writes avgRSSI, avgSNR, ssid, bssid
     * and wifiBand. It then writes every cellular metric used by the other rows (avgRSRP through
     * psc), followed by link speed, MAC, channel, security type and bandInfo. Its tail also
     * inserts the five wifiInternalIp and min/max RSSI/SNR columns between maxDownloadSpeed and
     * targetIpInformation.
     */
    public String toCsvWifi() {
        return replaceCommaWithSpace(testType) +","+  replaceCommaWithSpace(networkType) +","+ replaceCommaWithSpace(operatorName) +","+
                iteration+","+count+","
                +recipeId+","+startedOn+","+endedOn+","+mcc+","+mnc+","+cellId+","+
                latitude+","+longitude+","+chargerConnected+","+
                batteryLevel+","+voltage+","+
                temperature+","+healthIndex+","+
                gpsAccuracy+","+gpsStatus+","+ipV4+","+ipV6+","+neighboursInfo+","+avgRSSI+","+avgSNR+","+
                replaceCommaWithSpace(ssid)+","+bssid+","+wifiBand+","+avgRSRP+","+avgLTERSSI+","+avgRSRQ+","+
                avgSINR+","+avgRSCP+","+avgEcno+","+avgRxLevel+","
                +avgRxQuality+","+pci+","+tac+","+lac+","+
                psc+","+avgLinkspeed+","+macAddress+","+channel+","+
                securityType+","+bandInfo+","+avgDlSpeed
                +","+videoDuration+","+screenResolution+","
                +totalBufferingTime+","+videoStallingCount
                +","+videoFreezingRatio+","+videoLoadTime
                +","+ipStackType+","+dnsResolutionTime+","+trafficIp
                +","+fileSize
                +","+url+","+urlType +","+ supportedVideoResolution
                +","+maxDownloadSpeed+","+ wifiInternalIp+","+wifiMaxRssi
                +","+wifiMinRssi+","+wifiMaxSnr
            +","+wifiMinSnr+","+targetIpInformation+","+sourceIp+","+externalIp;
    }


    /**
     * Dispatches on networkType and returns null for any other value, so callers must handle a
     * null row. A null networkType makes the String switch throw NullPointerException.
     */
    public String toCsvByNetworkType() {
        switch (networkType) {
            case "wifi":
                return toCsvWifi();
            case "2G":
                return toCsv2G();
            case "3G":
                return toCsv3G();
            case "LTE":
                return toCsvLte();
            default:
                return null;
        }
    }


    /**
     * Debug text: string fields are wrapped in single quotes, while numbers and booleans are not.
     * It includes id, userid, date, timeStamp, imei, imsi and the device and app version fields,
     * but not targetIpInformation, sourceIp or externalIp.
     */
    @Override
    public String toString() {
        return "VideoTestResult{" +
                "healthIndex=" + healthIndex +
                ", recipeId='" + recipeId + '\'' +
                ", count=" + count +
                ", iteration=" + iteration +
                ", id=" + id +
                ", userid=" + userid +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", date='" + date + '\'' +
                ", timeStamp=" + timeStamp +
                ", networkType='" + networkType + '\'' +
                ", cellId=" + cellId +
                ", screenResolution='" + screenResolution + '\'' +
                ", avgRSRP=" + avgRSRP +
                ", avgSINR=" + avgSINR +
                ", pci=" + pci +
                ", tac=" + tac +
                ", avgRSRQ=" + avgRSRQ +
                ", avgLTERSSI=" + avgLTERSSI +
                ", avgRSCP=" + avgRSCP +
                ", avgEcno=" + avgEcno +
                ", avgRxLevel=" + avgRxLevel +
                ", avgRxQuality=" + avgRxQuality +
                ", avgSNR=" + avgSNR +
                ", avgRSSI=" + avgRSSI +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", avgLinkspeed=" + avgLinkspeed +
                ", securityType='" + securityType + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", channel=" + channel +
                ", wifiInternalIp='" + wifiInternalIp + '\'' +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiMinSnr=" + wifiMinSnr +
                ", wifiMaxSnr=" + wifiMaxSnr +
                ", totalBufferingTime=" + totalBufferingTime +
                ", avgDlSpeed=" + avgDlSpeed +
                ", videoStallingCount=" + videoStallingCount +
                ", videoFreezingRatio=" + videoFreezingRatio +
                ", videoLoadTime=" + videoLoadTime +
                ", videoDuration=" + videoDuration +
                ", url='" + url + '\'' +
                ", urlType='" + urlType + '\'' +
                ", maxDownloadSpeed=" + maxDownloadSpeed +
                ", supportedVideoResolution='" + supportedVideoResolution + '\'' +
                ", imei='" + imei + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", operatorName='" + operatorName + '\'' +
                ", bandInfo='" + bandInfo + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", imsi='" + imsi + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", baseAppVersion='" + baseAppVersion + '\'' +
                ", moduleVersion='" + moduleVersion + '\'' +
                ", testType='" + testType + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", gpsAccuracy=" + gpsAccuracy +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", lac=" + lac +
                ", neighboursInfo='" + neighboursInfo + '\'' +
                ", psc=" + psc +
                ", wifiBand='" + wifiBand + '\'' +
                ", dnsResolutionTime=" + dnsResolutionTime +
                ", ipStackType='" + ipStackType + '\'' +
                ", trafficIp='" + trafficIp + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
