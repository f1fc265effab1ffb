package com.welvador.aftm.wpt.ipTool.beans;

/**
 * One traceroute probe: the hop number (its TTL), the address that answered, the response time
 * as printed by ping (e.g. "12.3 ms" or "timeout") and whether the hop answered.
 */
public class RouteHolder {

    private Integer hopNumber;
    private String hopAddress;
    private String responseTime;
    private boolean reachable;

    public Integer getHopNumber() {
        return hopNumber;
    }

    public void setHopNumber(Integer hopNumber) {
        this.hopNumber = hopNumber;
    }

    public String getHopAddress() {
        return hopAddress;
    }

    public void setHopAddress(String hopAddress) {
        this.hopAddress = hopAddress;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    @Override
    public String toString() {
        return "RouteHolder{" +
                "hopNumber=" + hopNumber +
                ", hopAddress='" + hopAddress + '\'' +
                ", responseTime='" + responseTime + '\'' +
                ", reachable=" + reachable +
                '}';
    }
}
