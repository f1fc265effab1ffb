/*
 * Holds the results of one web page-load test together with radio, Wi-Fi, device, location,
 * traceroute, ping and traffic readings, and turns them into a single comma-separated text row.
 * Callers fill the fields through setters and then call one of four dispatchers: getTestRecord,
 * getAdHocRecord, getAdHocTimedRecord or getWorkOrderRecord. Each dispatcher picks a row layout
 * from networkType and returns null when no layout matches. Each layout is a fixed-order string
 * concatenation, so a column's position depends on every field written before it, and unset fields
 * appear as the text null. Free-text fields in the ad hoc and work-order layouts are passed
 * through NetworkTestHelper.replaceCommaWithSpace, and the timed layouts format the start time
 * through NetworkTestHelper as well.
 */
package com.welvador.aftm.recipes.beans;

import java.io.Serializable;

import unnamed.NetworkTestHelper;

/**
 * Mutable bean with no synchronization and no constructor of its own, so every field starts null
 * and changes only through its setter. A row built before some setters have run carries the text
 * null in those columns. Every field is a boxed type or a String, which is why unset numbers print
 * as null rather than 0. Being Serializable lets a filled result be passed or stored as one
 * object.
 */
public class WebTestResult implements Serializable {

    /**
     * Written as the first column only by the four toCsv layouts. The ad hoc and work-order rows
     * put a fixed label in that position instead, either "Page Load Test - Ad Hoc" or "Page Load
     * Test - WO".
     */
    private String testType;
    /**
     * Selects the row layout in all four dispatchers, compared case-insensitively against 2G, 3G,
     * LTE and WiFi, plus None for work orders only. It is also written as the second column of
     * every layout, so its exact text appears in the output as given.
     */
    private String networkType;
    /**
     * Written as a raw number by the untimed layouts. The two timed ad hoc layouts instead pass it
     * to NetworkTestHelper.formatDateOnly and formatTime, which yields two columns from this
     * single value.
     */
    private Long testStartTime;
    /**
     * Written only by the untimed layouts. Both timed ad hoc layouts drop it, so their rows
     * describe the start of the test only.
     */
    private Long testEndTime;
    private String webUrl;

    private Double firstByteResponseTime;   //first byte
    private Double totalResponseTime;       //total response time

    /**
     * Written unchanged right before timeOut in every layout.
     */
    private Integer threshold;
    private Integer timeOut;

    private String resultStatus;
    /**
     * The ad hoc Wi-Fi, timed Wi-Fi and Wi-Fi work-order rows write mnc before mcc, while the
     * toCsv and all LTE-style rows write mcc before mnc. Code that reads these rows has to index
     * the two columns separately for each layout.
     */
    private Integer mcc;
    private Integer mnc;
    private Integer cellId;
    /**
     * pci and tac fill LTE-style columns. Because 2G, 3G and None work orders reuse the LTE
     * work-order layout, these two fields are also what those rows carry in the cell-identity
     * slots.
     */
    private Integer pci;
    private Integer tac;
    /**
     * Written only by toCsv2G and toCsv3G. No ad hoc or work-order layout includes it, so a 2G or
     * 3G work order loses this value.
     */
    private Integer lac;
    /**
     * Written only by toCsv3G, as the column just before lac.
     */
    private Integer psc;
    /**
     * Written only by the ad hoc and work-order layouts, each time directly after pageSize. The
     * toCsv rows never include it.
     */
    private String eNodeb;

    private Double latitude;
    private Double longitude;
    private Integer healthIndex;

    /**
     * Every LTE layout writes the four signal triples in the order RSRP, SINR, RSRQ, RSSI, each as
     * min, max, avg. This is not the order in which the fields are declared here, so a new column
     * must follow the layout order, not the declaration order.
     */
    private Integer minRsrp;        //lte
    private Integer maxRsrp;        //lte
    private Integer avgRsrp;        //lte
    private Integer minRsrq;      //lte
    private Integer maxRsrq;      //lte
    private Integer avgRsrq;      //lte
    /**
     * SINR values are Double, so they print with a decimal point, for example 12.0. The Integer
     * RSRP and RSRQ values print as whole numbers such as -95.
     */
    private Double minSinr;              //lte
    private Double maxSinr;        //lte
    private Double avgSinr;
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;

    /**
     * RSCP and EcNo triples are written only by toCsv3G, each as min, max, avg, after psc and lac.
     */
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    /**
     * RxLevel and Rxquality triples are written only by toCsv2G, each as min, max, avg, after lac.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;

    /**
     * Every Wi-Fi layout writes the RSSI triple and then the SNR triple, each as min, max, avg,
     * with no field between them.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    private Integer wifiMinSnr;
    private Integer wifiMaxSnr;
    private Integer wifiAvgSnr;
    /**
     * Passed through replaceCommaWithSpace in the ad hoc, timed and work-order Wi-Fi rows, but
     * toCsvWifi writes it exactly as held.
     */
    private String wifiNetwork;
    private String wifiBSSID;
    /**
     * The field name starts with a capital letter. toCsvWifi writes it as its final column, while
     * the other three Wi-Fi layouts place it right after wifiBSSID.
     */
    private String Frequency;
    private String wifiInternalIp;
    private String wifiConnectionStatus;
    private String wifiBand;
    private String wifiLinkSpeed;


    /**
     * Written by the toCsv rows and by every LTE-style ad hoc and work-order row. The ad hoc,
     * timed and work-order Wi-Fi layouts leave it out.
     */
    private String operatorName;
    /**
     * As a Boolean it prints as true or false, or as null when it was never set.
     */
    private Boolean chargerConnected;                //battery status
    private String batteryLevel;
    private String voltage;
    private String temperature;

    /**
     * In the ad hoc and work-order LTE rows it follows temperature, the slot where the Wi-Fi rows
     * write wifiBand. toCsvLte writes it as its final column.
     */
    private String bandInfo;
    /**
     * count and iteration appear only in the toCsv rows, as the fifth and fourth columns
     * respectively, with iteration written first.
     */
    private Integer count;
    /**
     * Written as the sixth column of the toCsv rows and, in both work-order rows, directly after
     * internalIp. The ad hoc rows omit it.
     */
    private String recipeId;
    private Integer iteration;
    /**
     * Written only by the ad hoc layouts, timed ones included, between the traffic columns and
     * routeHolderList. The work-order rows carry iterationNumber and no serialNumber.
     */
    private Integer serialNumber;

    /**
     * Written only by the two timed ad hoc layouts, directly after isDualSim.
     */
    private String urlCategory;
    private String externalIp;
    private String dnsForUrl;
    private Long dnsResolveTime;
    private Double pageSize;

    //workorder

    private String workOrderId;
    /**
     * Every layout that writes this field routes it through replaceCommaWithSpace. The toCsv rows
     * do not include it.
     */
    private String address;
    /**
     * userId and userName fill columns three and four of every ad hoc and work-order row. The
     * toCsv rows leave both out.
     */
    private Integer userId;
    private String userName;
    /**
     * serverIP and serverCity are written only by toWorkOrderLteCsv, between bandInfo and
     * wptVersion.
     */
    private String serverIP;
    private String serverCity;
    private String wptVersion;
    private String nvVersion;
    private String isDualSim;

    /**
     * Written only in the work-order rows. In the LTE row it sits just before nvVersion, and in
     * the Wi-Fi row just after isDualSim.
     */
    private Integer iterationNumber;
    private String city;
    /**
     * asNumber, city and region pass through replaceCommaWithSpace wherever they are written,
     * which is in the ad hoc and work-order rows, always in that order.
     */
    private String asNumber;
    private String region;
    /**
     * ip6Address and ipv6AddressComment follow region in the untimed ad hoc rows and in both
     * work-order rows. The timed Wi-Fi row omits them, and the timed LTE row writes a single empty
     * column in that place.
     */
    private String ip6Address;
    private String ipv6AddressComment;
    /**
     * imsi and imei are written by the untimed ad hoc and work-order rows, but both timed rows
     * leave them out.
     */
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    /**
     * Written only in the work-order rows, directly before noOfRedirections.
     */
    private String reason;
    private Integer noOfRedirections;        //redirections
    private String domain;
    private String domainIp;
    //workOrderTraceroute
    private Integer totalHops;              //hops
    private Long totalTracerouteTime;         //time
    /**
     * Written verbatim into one column without the comma helper, so the whole list must already
     * fit in a single field.
     */
    private String routeHolderList;         //list of routes and IPs
    private String domainPing;
    private String domainIpPing;
    private Integer totalPingCount;

    private String pingHolderList;
    //workOrderPing
    private Float avgLatency;               //latency
    private Float avgPacketLoss;            //packetLoss

    private Float minLatency;
    private Float maxLatency;
    /**
     * Written verbatim, directly after noOfRedirections.
     */
    private String redirectedUrls;
    private String trafficIpv4List;
    private String trafficIpv6List;

    private String tracerouteStatus;

    private Double appTraffic;
    private Double dataTraffic;
    /**
     * Written only by the two work-order rows, after the traffic columns. It is a separate field
     * from wifiInternalIp, which only the Wi-Fi layouts write.
     */
    private String internalIp;      //systemIp
    /**
     * The work-order rows write totalMem before freeMem, the reverse of the order in which they
     * are declared here.
     */
    private Long freeMem;
    private Long totalMem;
    /**
     * fcp and fid are the last two columns of both work-order rows, and both pass through
     * replaceCommaWithSpace.
     */
    private String fcp;     //firstContentfulPaint
    private String fid;     //firstInputDelay

    public String getResultStatus() {
        return this.resultStatus;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setTimeOut(Integer timeOut) {
        this.timeOut = timeOut;
    }

    public Integer getTac() {
        return this.tac;
    }

    public void setIp6Address(String ip6Address) {
        this.ip6Address = ip6Address;
    }

    public void setTotalHops(Integer totalHops) {
        this.totalHops = totalHops;
    }

    public Double getTotalResponseTime() {
        return this.totalResponseTime;
    }

    public void setIpv6AddressComment(String ipv6AddressComment) {
        this.ipv6AddressComment = ipv6AddressComment;
    }

    public void setTotalMem(Long totalMem) {
        this.totalMem = totalMem;
    }

    /**
     * Maps networkType to one of the four toCsv layouts, ignoring case, so "lte" and "LTE" both
     * produce toCsvLte. A null value, or any other text such as "5G" or "None", falls through to
     * the final return, so callers must handle a null row.
     */
    public String getTestRecord() {
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("2G"))
                return toCsv2G();
            else if (networkType.equalsIgnoreCase("3G"))
                return toCsv3G();
            else if (networkType.equalsIgnoreCase("LTE"))
                return toCsvLte();
            else if (networkType.equalsIgnoreCase("WiFi"))
                return toCsvWifi();
        }

        return null;
    }

    public void setIsDualSim(String isDualSim) {
        this.isDualSim = isDualSim;
    }

    public void setTotalPingCount(Integer totalPingCount) {
        this.totalPingCount = totalPingCount;
    }

    /**
     * Only LTE and WiFi have ad hoc layouts. 2G, 3G, None and a null networkType all return null
     * here, even though getTestRecord accepts 2G and 3G.
     */
    public String getAdHocRecord() {
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("LTE")) {
                return toAdHocLteCsv();
            } else if (networkType.equalsIgnoreCase("WiFi")) {
                return toAdHocWifiCsv();
            }
        }

        return null;
    }

    public void setIterationNumber(Integer iterationNumber) {
        this.iterationNumber = iterationNumber;
    }

    public void setTotalResponseTime(Double totalResponseTime) {
        this.totalResponseTime = totalResponseTime;
    }

    /**
     * Makes the same LTE or WiFi choice as getAdHocRecord but returns the timed layouts. These
     * turn testStartTime into date and time columns, drop imsi and imei, and add urlCategory.
     */
    public String getAdHocTimedRecord() {
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("LTE"))
                return toAdHocLteTimedCsv();
            else if (networkType.equalsIgnoreCase("WiFi"))
                return toAdHocWifiTimedCsv();
        }

        return null;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setTotalTracerouteTime(Long totalTracerouteTime) {
        this.totalTracerouteTime = totalTracerouteTime;
    }

    /**
     * Every accepted type except WiFi uses the LTE work-order layout. A 2G or 3G work order
     * therefore writes pci, tac and the RSRP, SINR, RSRQ and RSSI columns (null if never set), and
     * none of its lac, psc or 2G/3G signal fields. None is accepted here but by no other
     * dispatcher.
     */
    public String getWorkOrderRecord() {
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("2G"))
                return toWorkOrderLteCsv();
            else if (networkType.equalsIgnoreCase("3G"))
                return toWorkOrderLteCsv();
            else if (networkType.equalsIgnoreCase("LTE"))
                return toWorkOrderLteCsv();
            else if (networkType.equalsIgnoreCase("WiFi"))
                return toWorkOrderWifiCsv();
            else if (networkType.equalsIgnoreCase("None"))
                return toWorkOrderLteCsv();
        }

        return null;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setTracerouteStatus(String tracerouteStatus) {
        this.tracerouteStatus = tracerouteStatus;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTrafficIpv4List(String trafficIpv4List) {
        this.trafficIpv4List = trafficIpv4List;
    }

    /**
     * Shares the 28-column prefix of all toCsv layouts, from testType through pageSize, and
     * appends 13 Wi-Fi columns, 41 in all. That count holds only if no field text contains a
     * comma.
     */
    public String toCsvWifi() {

        // Plain concatenation turns each unset boxed field into the text null. For example, an
        // unset mcc yields ",null," in the ninth position rather than an empty column.
        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiNetwork + "," +
                wifiBSSID + "," +
                wifiBand + "," +
                wifiLinkSpeed + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                Frequency;
    }


    public void setMake(String make) {
        this.make = make;
    }

    public void setTrafficIpv6List(String trafficIpv6List) {
        this.trafficIpv6List = trafficIpv6List;
    }

    /**
     * Starts with the fixed label "Page Load Test - WO" in place of testType. Compared with
     * toWorkOrderLteCsv, it writes the Wi-Fi block instead of the cell and LTE signal columns, has
     * no operatorName, serverIP or serverCity, and puts mnc before mcc. The two work-order layouts
     * therefore share few column indexes beyond the first twelve.
     */
    public String toWorkOrderWifiCsv() {


        // Only the fields wrapped in replaceCommaWithSpace are changed. Everything else is written
        // exactly as held, so a comma inside a value such as reason or redirectedUrls would be
        // read as an extra column.
        return "Page Load Test - WO," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                NetworkTestHelper.replaceCommaWithSpace(wifiNetwork) + "," +
                wifiBSSID + "," +
                Frequency + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiLinkSpeed + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                NetworkTestHelper.replaceCommaWithSpace(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                wifiBand + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                iterationNumber + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                mnc + "," +
                mcc + "," +
                cellId + "," +
                workOrderId + "," +
                pageSize + "," +
                eNodeb + "," +
                NetworkTestHelper.replaceCommaWithSpace(asNumber) + "," +
                NetworkTestHelper.replaceCommaWithSpace(city) + "," +
                NetworkTestHelper.replaceCommaWithSpace(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                reason + "," +
                noOfRedirections + "," +        //redirections
                redirectedUrls + "," +          //redirections
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                appTraffic + "," +            //trafficInfo
                dataTraffic + "," +        //trafficInfo
                trafficIpv4List + "," +        //trafficInfo
                trafficIpv6List + "," +   //trafficInfo
                internalIp + "," +          //systemIp
                recipeId + "," +
                totalMem + "," +            //memory
                freeMem + "," +             //memory
                NetworkTestHelper.replaceCommaWithSpace(fcp) + "," +             //firstContentfulPaint
                NetworkTestHelper.replaceCommaWithSpace(fid);                //firstInputDelay

    }


    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public void setUrlCategory(String urlCategory) {
        this.urlCategory = urlCategory;
    }

    public Integer getWifiAvgRssi() {
        return this.wifiAvgRssi;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getWifiAvgSnr() {
        return this.wifiAvgSnr;
    }

    public void setMaxLatency(Float maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWifiBSSID() {
        return this.wifiBSSID;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getWifiBand() {
        return this.wifiBand;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWifiConnectionStatus() {
        return this.wifiConnectionStatus;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public String getWifiInternalIp() {
        return this.wifiInternalIp;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public void setWifiAvgSnr(Integer wifiAvgSnr) {
        this.wifiAvgSnr = wifiAvgSnr;
    }

    public String getWifiLinkSpeed() {
        return this.wifiLinkSpeed;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public void setWifiBSSID(String wifiBSSID) {
        this.wifiBSSID = wifiBSSID;
    }

    public String getWifiNetwork() {
        return this.wifiNetwork;
    }

    public void setMaxRxquality(Integer maxRxquality) {
        this.maxRxquality = maxRxquality;
    }

    public void setWifiBand(String wifiBand) {
        this.wifiBand = wifiBand;
    }


    /**
     * Uses the fixed label "Page Load Test - Ad Hoc", then the user columns, raw start and end
     * times and the Wi-Fi readings. Unlike the work-order rows it carries serialNumber and no
     * recipeId, reason, internalIp, memory or paint columns, its traffic block comes before
     * traceroute, and the ping block ends the row.
     */
    public String toAdHocWifiCsv() {

        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                NetworkTestHelper.replaceCommaWithSpace(wifiNetwork) + "," +
                wifiBSSID + "," +
                Frequency + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiLinkSpeed + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                NetworkTestHelper.replaceCommaWithSpace(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                wifiBand + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                mnc + "," +
                mcc + "," +
                cellId + "," +
                pageSize + "," +
                eNodeb + "," +
                NetworkTestHelper.replaceCommaWithSpace(asNumber) + "," +
                NetworkTestHelper.replaceCommaWithSpace(city) + "," +
                NetworkTestHelper.replaceCommaWithSpace(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                noOfRedirections + "," +        //redirections
                redirectedUrls + "," +          //redirections
                appTraffic + "," +            //trafficInfo
                dataTraffic + "," +        //trafficInfo
                trafficIpv4List + "," +        //trafficInfo
                trafficIpv6List + "," +   //trafficInfo
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount;

    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public void setWifiConnectionStatus(String wifiConnectionStatus) {
        this.wifiConnectionStatus = wifiConnectionStatus;
    }


    /**
     * The timed counterpart of toAdHocWifiCsv. testStartTime goes to both formatDateOnly and
     * formatTime, giving two columns where the untimed row has start and end times. imsi, imei and
     * the two IPv6 columns are dropped, and urlCategory is added after isDualSim.
     */
    public String toAdHocWifiTimedCsv() {

        // Both formatter calls read the same testStartTime, so the date and time columns always
        // describe the start of the test, never its end.
        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                NetworkTestHelper.formatDateOnly(testStartTime) + "," +
                NetworkTestHelper.formatTime(testStartTime) + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                NetworkTestHelper.replaceCommaWithSpace(wifiNetwork) + "," +
                wifiBSSID + "," +
                Frequency + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiLinkSpeed + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                NetworkTestHelper.replaceCommaWithSpace(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                wifiBand + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                urlCategory + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                mnc + "," +
                mcc + "," +
                cellId + "," +
                pageSize + "," +
                eNodeb + "," +
                NetworkTestHelper.replaceCommaWithSpace(asNumber) + "," +
                NetworkTestHelper.replaceCommaWithSpace(city) + "," +
                NetworkTestHelper.replaceCommaWithSpace(region) + "," +
                noOfRedirections + "," +        //redirections
                redirectedUrls + "," +          //redirections
                appTraffic + "," +            //trafficInfo
                dataTraffic + "," +        //trafficInfo
                trafficIpv4List + "," +        //trafficInfo
                trafficIpv6List + "," +   //trafficInfo
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount;

    }


    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setWifiInternalIp(String wifiInternalIp) {
        this.wifiInternalIp = wifiInternalIp;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public void setWifiLinkSpeed(String wifiLinkSpeed) {
        this.wifiLinkSpeed = wifiLinkSpeed;
    }

    public void setAppTraffic(Double appTraffic) {
        this.appTraffic = appTraffic;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public void setAsNumber(String asNumber) {
        this.asNumber = asNumber;
    }

    public void setMinLatency(Float minLatency) {
        this.minLatency = minLatency;
    }

    public void setWifiMaxSnr(Integer wifiMaxSnr) {
        this.wifiMaxSnr = wifiMaxSnr;
    }

    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public void setWifiMinSnr(Integer wifiMinSnr) {
        this.wifiMinSnr = wifiMinSnr;
    }

    public void setAvgLatency(Float avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public void setWifiNetwork(String wifiNetwork) {
        this.wifiNetwork = wifiNetwork;
    }

    /**
     * Writes the 28 shared columns, then lac and the RxLevel and Rxquality triples, 35 columns in
     * all. For example, a row whose field values contain no commas has exactly 34 commas.
     */
    public String toCsv2G() {

        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                lac + "," +
                minRxLevel + "," +
                maxRxLevel + "," +
                avgRxLevel + "," +
                minRxquality + "," +
                maxRxquality + "," +
                avgRxquality;
    }

    public void setAvgPacketLoss(Float avgPacketLoss) {
        this.avgPacketLoss = avgPacketLoss;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public void setWptVersion(String wptVersion) {
        this.wptVersion = wptVersion;
    }

    /**
     * Writes the 28 shared columns, then psc, lac and the RSCP and EcNo triples, 36 columns in
     * all.
     */
    public String toCsv3G() {

        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                psc + "," +
                lac + "," +
                minRscp + "," +
                maxRscp + "," +
                avgRscp + "," +
                minEcNo + "," +
                maxEcNo + "," +
                avgEcNo;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setMinRxquality(Integer minRxquality) {
        this.minRxquality = minRxquality;
    }

    public void setENodeb(String eNodeb) {
        this.eNodeb = eNodeb;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public Integer getAvgRsrp() {
        return this.avgRsrp;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getAvgRsrq() {
        return this.avgRsrq;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getAvgRssi() {
        return this.avgRssi;
    }

    public void setAvgRxquality(Integer avgRxquality) {
        this.avgRxquality = avgRxquality;
    }

    /**
     * Changing this after the other fields are filled changes which layout a later dispatcher call
     * chooses, and with it which fields that row includes.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setNoOfRedirections(Integer noOfRedirections) {
        this.noOfRedirections = noOfRedirections;
    }

    public String getBandInfo() {
        return this.bandInfo;
    }

    public void setBandInfo(String bandInfo) {
        this.bandInfo = bandInfo;
    }

    public void setNvVersion(String nvVersion) {
        this.nvVersion = nvVersion;
    }

    public Integer getCellId() {
        return this.cellId;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public Long getDnsResolveTime() {
        return this.dnsResolveTime;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setPageSize(Double pageSize) {
        this.pageSize = pageSize;
    }

    public Double getFirstByteResponseTime() {
        return this.firstByteResponseTime;
    }

    public void setChargerConnected(Boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPingHolderList(String pingHolderList) {
        this.pingHolderList = pingHolderList;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setDataTraffic(Double dataTraffic) {
        this.dataTraffic = dataTraffic;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Writes the 28 shared columns, then pci, tac, the four min, max, avg signal triples and
     * bandInfo, 43 columns in all.
     */
    public String toCsvLte() {

        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                pci + "," +
                tac + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                bandInfo;
    }

    public void setDnsForUrl(String dnsForUrl) {
        this.dnsForUrl = dnsForUrl;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    /**
     * Follows the same first twelve columns as toAdHocWifiCsv (label through resultStatus), then
     * writes cell identity (mcc, mnc, cellId, pci, tac), location, health index and the four LTE
     * signal triples. operatorName and the device and battery block come next, with bandInfo after
     * temperature.
     */
    public String toAdHocLteCsv() {

        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                NetworkTestHelper.replaceCommaWithSpace(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                eNodeb + "," +
                NetworkTestHelper.replaceCommaWithSpace(asNumber) + "," +
                NetworkTestHelper.replaceCommaWithSpace(city) + "," +
                NetworkTestHelper.replaceCommaWithSpace(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                noOfRedirections + "," +        //redirections
                redirectedUrls + "," +          //redirections
                appTraffic + "," +            //trafficInfo
                dataTraffic + "," +        //trafficInfo
                trafficIpv4List + "," +        //trafficInfo
                trafficIpv6List + "," +   //trafficInfo
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount;
    }

    public void setDnsResolveTime(Long dnsResolveTime) {
        this.dnsResolveTime = dnsResolveTime;
    }

    public void setRedirectedUrls(String redirectedUrls) {
        this.redirectedUrls = redirectedUrls;
    }

    /**
     * Like toAdHocLteCsv, but with a formatted start date and time instead of start and end times,
     * no imsi or imei, and urlCategory after isDualSim. Where the untimed LTE row writes
     * ip6Address and ipv6AddressComment, this row writes a single empty column.
     */
    public String toAdHocLteTimedCsv() {

        // The empty column comes from the ",," literal after region. Removing it shifts every
        // later column one place to the left.
        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                NetworkTestHelper.formatDateOnly(testStartTime) + "," +
                NetworkTestHelper.formatTime(testStartTime) + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                NetworkTestHelper.replaceCommaWithSpace(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                urlCategory + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                eNodeb + "," +
                NetworkTestHelper.replaceCommaWithSpace(asNumber) + "," +
                NetworkTestHelper.replaceCommaWithSpace(city) + "," +
                NetworkTestHelper.replaceCommaWithSpace(region) + ",," +
                noOfRedirections + "," +        //redirections
                redirectedUrls + "," +          //redirections
                appTraffic + "," +            //trafficInfo
                dataTraffic + "," +        //trafficInfo
                trafficIpv4List + "," +        //trafficInfo
                trafficIpv6List + "," +   //trafficInfo
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount;

    }


    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Used by getWorkOrderRecord for 2G, 3G, LTE and None. After the traceroute and ping blocks it
     * writes the traffic block, then ends with internalIp, recipeId, totalMem, freeMem, fcp and
     * fid. The ad hoc rows instead put traffic before traceroute and ping.
     */
    public String toWorkOrderLteCsv() {
        // Concatenation converts each value to text as String.valueOf would. A Double pageSize of
        // 2048 therefore prints as 2048.0, and an unset one as null.
        return "Page Load Test - WO," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                NetworkTestHelper.replaceCommaWithSpace(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                serverIP + "," +
                serverCity + "," +
                wptVersion + "," +
                isDualSim + "," +
                iterationNumber + "," +
                nvVersion + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                workOrderId + "," +
                pageSize + "," +
                eNodeb + "," +
                NetworkTestHelper.replaceCommaWithSpace(asNumber) + "," +
                NetworkTestHelper.replaceCommaWithSpace(city) + "," +
                NetworkTestHelper.replaceCommaWithSpace(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                reason + "," +
                noOfRedirections + "," +        //redirections
                redirectedUrls + "," +          //redirections
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                appTraffic + "," +            //trafficInfo
                dataTraffic + "," +        //trafficInfo
                trafficIpv4List + "," +        //trafficInfo
                trafficIpv6List + "," +   //trafficInfo
                internalIp + "," +          //systemIp
                recipeId + "," +
                totalMem + "," +            //memory
                freeMem + "," +             //memory
                NetworkTestHelper.replaceCommaWithSpace(fcp) + "," +             //firstContentfulPaint
                NetworkTestHelper.replaceCommaWithSpace(fid);                //firstInputDelay

    }

    public void setFcp(String fcp) {
        this.fcp = fcp;
    }

    /**
     * The status is stored exactly as given. This class never works it out from totalResponseTime,
     * threshold or timeOut.
     */
    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getMake() {
        return this.make;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setRouteHolderList(String routeHolderList) {
        this.routeHolderList = routeHolderList;
    }

    /**
     * Produces debug text, not a CSV row: name=value pairs in which String fields appear inside
     * single quotes and numbers and Booleans appear bare. An unset String therefore shows as
     * networkType='null', while an unset number shows as mcc=null.
     */
    @Override
    public String toString() {
        return "WebTestResult{" +
                "testType='" + testType + '\'' +
                ", networkType='" + networkType + '\'' +
                ", testStartTime=" + testStartTime +
                ", testEndTime=" + testEndTime +
                ", webUrl='" + webUrl + '\'' +
                ", firstByteResponseTime=" + firstByteResponseTime +
                ", totalResponseTime=" + totalResponseTime +
                ", threshold=" + threshold +
                ", timeOut=" + timeOut +
                ", resultStatus='" + resultStatus + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", cellId=" + cellId +
                ", pci=" + pci +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", eNodeb='" + eNodeb + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", healthIndex=" + healthIndex +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrp=" + avgRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRsrq=" + avgRsrq +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgSinr=" + avgSinr +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgRssi=" + avgRssi +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiAvgRssi=" + wifiAvgRssi +
                ", wifiMinSnr=" + wifiMinSnr +
                ", wifiMaxSnr=" + wifiMaxSnr +
                ", wifiAvgSnr=" + wifiAvgSnr +
                ", wifiNetwork='" + wifiNetwork + '\'' +
                ", wifiBSSID='" + wifiBSSID + '\'' +
                ", Frequency='" + Frequency + '\'' +
                ", wifiInternalIp='" + wifiInternalIp + '\'' +
                ", wifiConnectionStatus='" + wifiConnectionStatus + '\'' +
                ", wifiBand='" + wifiBand + '\'' +
                ", wifiLinkSpeed='" + wifiLinkSpeed + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", bandInfo='" + bandInfo + '\'' +
                ", count=" + count +
                ", recipeId='" + recipeId + '\'' +
                ", iteration=" + iteration +
                ", serialNumber=" + serialNumber +
                ", urlCategory='" + urlCategory + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", dnsForUrl='" + dnsForUrl + '\'' +
                ", dnsResolveTime=" + dnsResolveTime +
                ", pageSize=" + pageSize +
                ", workOrderId='" + workOrderId + '\'' +
                ", address='" + address + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", serverCity='" + serverCity + '\'' +
                ", wptVersion='" + wptVersion + '\'' +
                ", nvVersion='" + nvVersion + '\'' +
                ", isDualSim='" + isDualSim + '\'' +
                ", iterationNumber=" + iterationNumber +
                ", city='" + city + '\'' +
                ", asNumber='" + asNumber + '\'' +
                ", region='" + region + '\'' +
                ", ip6Address='" + ip6Address + '\'' +
                ", ipv6AddressComment='" + ipv6AddressComment + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", reason='" + reason + '\'' +
                ", noOfRedirections=" + noOfRedirections +
                ", domain='" + domain + '\'' +
                ", domainIp='" + domainIp + '\'' +
                ", totalHops=" + totalHops +
                ", totalTracerouteTime=" + totalTracerouteTime +
                ", routeHolderList='" + routeHolderList + '\'' +
                ", domainPing='" + domainPing + '\'' +
                ", domainIpPing='" + domainIpPing + '\'' +
                ", totalPingCount=" + totalPingCount +
                ", pingHolderList='" + pingHolderList + '\'' +
                ", avgLatency=" + avgLatency +
                ", avgPacketLoss=" + avgPacketLoss +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", redirectedUrls='" + redirectedUrls + '\'' +
                ", trafficIpv4List='" + trafficIpv4List + '\'' +
                ", trafficIpv6List='" + trafficIpv6List + '\'' +
                ", tracerouteStatus='" + tracerouteStatus + '\'' +
                ", appTraffic=" + appTraffic +
                ", dataTraffic=" + dataTraffic +
                ", internalIp='" + internalIp + '\'' +
                ", freeMem=" + freeMem +
                ", totalMem=" + totalMem +
                ", fcp='" + fcp + '\'' +
                ", fid='" + fid + '\'' +
                '}';
    }

    public Integer getMcc() {
        return this.mcc;
    }

    public void setFirstByteResponseTime(Double firstByteResponseTime) {
        this.firstByteResponseTime = firstByteResponseTime;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getMnc() {
        return this.mnc;
    }

    public void setFreeMem(Long freeMem) {
        this.freeMem = freeMem;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * The field's capital F keeps it distinct from the lowercase parameter, so the assignment
     * needs no this prefix.
     */
    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public void setHealthIndex(Integer healthIndex) {
        this.healthIndex = healthIndex;
    }

    public void setTestEndTime(Long testEndTime) {
        this.testEndTime = testEndTime;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * This value feeds the raw start column of the untimed rows and, in the timed ad hoc rows,
     * both the formatted date column and the formatted time column.
     */
    public void setTestStartTime(Long testStartTime) {
        this.testStartTime = testStartTime;
    }

    public Integer getPci() {
        return this.pci;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * The value is written unchanged beside timeOut. No check against the measured response times
     * happens anywhere in this class.
     */
    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }
}
