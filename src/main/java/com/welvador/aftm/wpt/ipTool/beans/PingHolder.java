package com.welvador.aftm.wpt.ipTool.beans;

/**
 * One ping probe: its serial number (from 1), its latency in ms and its loss in percent. The
 * latency stays null for a probe that got no reply.
 */
public class PingHolder {

    private Integer serialNo;
    private Float latency;
    private Float lossPercent;

    public Integer getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(Integer serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * The probe's latency in ms, or null when it got no reply.
     */
    public Float getValue() {
        return latency;
    }

    public void setLatency(Float latency) {
        this.latency = latency;
    }

    public Float getLossPercent() {
        return lossPercent;
    }

    public void setLossPercent(Float lossPercent) {
        this.lossPercent = lossPercent;
    }

    @Override
    public String toString() {
        return "PingHolder{" +
                "serialNo=" + serialNo +
                ", latency=" + latency +
                ", lossPercent=" + lossPercent +
                '}';
    }
}
