/*
 * Collects the results of one web-browse test run in a single mutable holder: response timings,
 * status and redirect data, DNS and location details, traceroute hops and ping latency figures.
 * Every value is set and read through plain accessors with no checks or conversion, so the holder
 * keeps whatever a caller stores, including null. The route, traceroute and ping lists start empty
 * and have getters but no setters, so callers fill them by adding to the list a getter returns.
 * The other lists are held by reference from their setters and stay null until set. toString
 * renders the whole state as one string.
 */
package com.welvador.aftm.recipes.beans;

import com.welvador.aftm.wpt.ipTool.beans.PingHolder;
import com.welvador.aftm.wpt.ipTool.beans.RouteHolder;

import java.util.ArrayList;
import java.util.List;

public class BrowseHolderRecipe {
    private String url;
    /**
     * Boxed Doubles, explicitly null, so an unset timing reads back as null rather than 0.0 and
     * callers must null-check before unboxing.
     */
    private Double totalResponseTime = null,firstByteResponseTime = null;
    private Integer statusCode,noOfRedirections;
    private Double timeOut;
    private String resultStatus,dnsForUrl;
    /**
     * dnsResolveTime starts null like the timings above, and the test start and end times are also
     * null until their setters run, so any arithmetic on them must wait until both have been set.
     */
    private Long dnsResolveTime = null,testStartTime,testEndTime;
    private Double pageSize = null;
    private String city,region,asNumber;
    private boolean isIpv4Found,isIpv6Found;
    private String ipv6Address,ipv4Address,ipv6Comment;
    private String domain,domainIp;
    /**
     * Created empty with the holder and never replaced, since there is no setter;
     * getRouteHolderList hands out this same instance for callers to add hops to.
     */
    private List<RouteHolder> routeHolderList = new ArrayList<>();
    private Integer totalHops;
    private Long totalTracerouteTime;
    /**
     * Same pattern as routeHolderList: starts empty and only grows through the list returned by
     * getTracerouteIpWithTimeList.
     */
    private List<String> tracerouteIpWithTimeList = new ArrayList<>();
    private String testName;
    private Long currentTime;
    private String domainPing,domainIpPing;
    private Integer totalPingCount;
    /**
     * Starts empty and is filled through getPingHolderList; totalPingCount and the latency fields
     * are stored separately and are not computed from this list here, so they agree with it only
     * if the caller keeps them so.
     */
    private List<PingHolder> pingHolderList = new ArrayList<>();
    private Float avgLatency;
    private Float minLatency, maxLatency;
    private Float avgPacketLoss;
    /**
     * Unlike the three lists above, these start null and are only assigned by their setters, so a
     * reader must handle null as well as an empty list.
     */
    private List<String> redirectedUrls;
    private List<String> trafficIpv4List;
    private List<String> trafficIpv6List;
    private String tracerouteStatus;
    /**
     * Null until set, like the other boxed Double measurements.
     */
    private Double appTraffic = null,dataTraffic = null;
    private String internalIp;
    private String fid,fcp;

    public Integer getTotalPingCount() {
        return totalPingCount;
    }

    /**
     * Null until setTotalResponseTime runs; unboxing it straight into a double would throw
     * NullPointerException.
     */
    public Double getTotalResponseTime() {
        return totalResponseTime;
    }

    public Long getTotalTracerouteTime() {
        return totalTracerouteTime;
    }

    /**
     * Returns the live list, not a copy; adding to it changes what toString prints.
     */
    public List<String> getTracerouteIpWithTimeList() {
        return tracerouteIpWithTimeList;
    }

    public String getTracerouteStatus() {
        return tracerouteStatus;
    }

    public List<String> getTrafficIpv4List() {
        return trafficIpv4List;
    }

    public List<String> getTrafficIpv6List() {
        return trafficIpv6List;
    }

    public String getUrl() {
        return url;
    }

    public void setAppTraffic(Double appTraffic) {
        this.appTraffic = appTraffic;
    }

    public void setAsNumber(String asNumber) {
        this.asNumber = asNumber;
    }

    public void setAvgLatency(Float avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setAvgPacketLoss(Float avgPacketLoss) {
        this.avgPacketLoss = avgPacketLoss;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDataTraffic(Double dataTraffic) {
        this.dataTraffic = dataTraffic;
    }

    public void setDnsForUrl(String dnsForUrl) {
        this.dnsForUrl = dnsForUrl;
    }

    public void setDnsResolveTime(Long dnsResolveTime) {
        this.dnsResolveTime = dnsResolveTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDomainIp(String domainIp) {
        this.domainIp = domainIp;
    }

    public void setFcp(String fcp) {
        this.fcp = fcp;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFirstByteResponseTime(Double firstByteResponseTime) {
        this.firstByteResponseTime = firstByteResponseTime;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setIpv6Comment(String ipv6Comment) {
        this.ipv6Comment = ipv6Comment;
    }

    public void setMaxLatency(Float maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setMinLatency(Float minLatency) {
        this.minLatency = minLatency;
    }

    public Double getAppTraffic() {
        return appTraffic;
    }

    public void setNoOfRedirections(Integer noOfRedirections) {
        this.noOfRedirections = noOfRedirections;
    }

    public String getAsNumber() {
        return asNumber;
    }

    public void setPageSize(Double pageSize) {
        this.pageSize = pageSize;
    }

    public Float getAvgLatency() {
        return avgLatency;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getRedirectedUrls and toString; passing null returns the field to its unset state.
     */
    public void setRedirectedUrls(List<String> redirectedUrls) {
        this.redirectedUrls = redirectedUrls;
    }

    public Float getAvgPacketLoss() {
        return avgPacketLoss;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public Double getDataTraffic() {
        return dataTraffic;
    }

    public void setTestEndTime(Long testEndTime) {
        this.testEndTime = testEndTime;
    }

    public String getDnsForUrl() {
        return dnsForUrl;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Long getDnsResolveTime() {
        return dnsResolveTime;
    }

    public void setTestStartTime(Long testStartTime) {
        this.testStartTime = testStartTime;
    }

    public String getFcp() {
        return fcp;
    }

    public void setTotalHops(Integer totalHops) {
        this.totalHops = totalHops;
    }

    public String getFid() {
        return fid;
    }

    public void setTotalPingCount(Integer totalPingCount) {
        this.totalPingCount = totalPingCount;
    }

    public Double getFirstByteResponseTime() {
        return firstByteResponseTime;
    }

    public void setTotalResponseTime(Double totalResponseTime) {
        this.totalResponseTime = totalResponseTime;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public void setTotalTracerouteTime(Long totalTracerouteTime) {
        this.totalTracerouteTime = totalTracerouteTime;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void setTracerouteStatus(String tracerouteStatus) {
        this.tracerouteStatus = tracerouteStatus;
    }

    public String getIpv6Comment() {
        return ipv6Comment;
    }

    /**
     * Stores the given reference as-is, with the same sharing rule as setRedirectedUrls.
     */
    public void setTrafficIpv4List(List<String> trafficIpv4List) {
        this.trafficIpv4List = trafficIpv4List;
    }

    public Float getMaxLatency() {
        return maxLatency;
    }

    public void setTrafficIpv6List(List<String> trafficIpv6List) {
        this.trafficIpv6List = trafficIpv6List;
    }

    public Float getMinLatency() {
        return minLatency;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getNoOfRedirections() {
        return noOfRedirections;
    }

    public Double getPageSize() {
        return pageSize;
    }

    /**
     * Returns the live list created with the holder; adding to it is the only way ping entries get
     * into this object.
     */
    public List<PingHolder> getPingHolderList() {
        return pingHolderList;
    }

    public List<String> getRedirectedUrls() {
        return redirectedUrls;
    }

    @Override
    public String toString() {
        // Prints every field, quoting String values in single quotes while numbers, booleans and
        // lists appear bare, and null fields print as null. Lists print through their own
        // toString, so an empty route list shows as [] and an unset redirectedUrls as null;
        // elements print via their own toString. For example, with only url "a.com" set the text
        // starts BrowseHolderRecipe{url='a.com', totalResponseTime=null, statusCode=null. A new
        // field shows up here only if it is added to this chain by hand.
        return "BrowseHolderRecipe{" +
                "url='" + url + '\'' +
                ", totalResponseTime=" + totalResponseTime +
                ", statusCode=" + statusCode +
                ", firstByteResponseTime=" + firstByteResponseTime +
                ", timeOut=" + timeOut +
                ", resultStatus='" + resultStatus + '\'' +
                ", dnsForUrl='" + dnsForUrl + '\'' +
                ", dnsResolveTime=" + dnsResolveTime +
                ", pageSize=" + pageSize +
                ", testStartTime=" + testStartTime +
                ", testEndTime=" + testEndTime +
                ", city='" + city + '\'' +
                ", region='" + region + '\'' +
                ", asNumber='" + asNumber + '\'' +
                ", isIpv4Found=" + isIpv4Found +
                ", isIpv6Found=" + isIpv6Found +
                ", ipv6Address='" + ipv6Address + '\'' +
                ", ipv4Address='" + ipv4Address + '\'' +
                ", ipv6Comment='" + ipv6Comment + '\'' +
                ", noOfRedirections=" + noOfRedirections +
                ", domain='" + domain + '\'' +
                ", domainIp='" + domainIp + '\'' +
                ", totalHops=" + totalHops +
                ", totalTracerouteTime=" + totalTracerouteTime +
                ", routeHolderList=" + routeHolderList +
                ", tracerouteIpWithTimeList=" + tracerouteIpWithTimeList +
                ", testName='" + testName + '\'' +
                ", currentTime=" + currentTime +
                ", domainPing='" + domainPing + '\'' +
                ", domainIpPing='" + domainIpPing + '\'' +
                ", totalPingCount=" + totalPingCount +
                ", pingHolderList=" + pingHolderList +
                ", avgLatency=" + avgLatency +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", avgPacketLoss=" + avgPacketLoss +
                ", redirectedUrls=" + redirectedUrls +
                ", trafficIpv4List=" + trafficIpv4List +
                ", trafficIpv6List=" + trafficIpv6List +
                ", tracerouteStatus='" + tracerouteStatus + '\'' +
                ", appTraffic=" + appTraffic +
                ", dataTraffic=" + dataTraffic +
                ", internalIp='" + internalIp + '\'' +
                ", fid='" + fid + '\'' +
                ", fcp='" + fcp + '\'' +
                '}';
    }

    public String getRegion() {
        return region;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Returns the live route list; callers add hops through it.
     */
    public List<RouteHolder> getRouteHolderList() {
        return routeHolderList;
    }

    public Long getTestEndTime() {
        return testEndTime;
    }

    public Long getTestStartTime() {
        return testStartTime;
    }

    public Integer getTotalHops() {
        return totalHops;
    }
}
