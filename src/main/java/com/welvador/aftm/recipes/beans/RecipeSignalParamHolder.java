/*
 * Stores minimum, maximum and average values for several signal measurements, one field per
 * statistic, with null meaning nothing has been set. Each setter and getter touches a single field
 * and none of them reads or combines another. The holder therefore computes nothing, and the
 * caller supplies every min, max and avg. Sinr and link speed values are Double and all others are
 * Integer, and toString lists all fields as name=value pairs, printing null for unset ones.
 */
package com.welvador.aftm.recipes.beans;

public class RecipeSignalParamHolder {

    /**
     * Double, so fractional readings such as 12.5 keep their decimals, unlike the Integer triples
     * that follow.
     */
    private Double avgSinr = null;
    private Double minSinr = null;
    private Double maxSinr = null;
    /**
     * Like every field here it starts null, so a caller that unboxes its getter result into an int
     * before it is set gets a NullPointerException.
     */
    private Integer avgRsrp = null;
    private Integer minRsrp = null;
    private Integer maxRsrp = null;
    private Integer avgRsrq = null;
    private Integer minRsrq = null;
    private Integer maxRsrq = null;
    /**
     * Kept apart from the WifiRssi triple below; setting one never changes the other.
     */
    private Integer avgRssi = null;
    private Integer minRssi = null;
    private Integer maxRssi = null;
    /**
     * EcNo and EcIo are separate triples, each with its own setters and getters.
     */
    private Integer avgEcNo = null;
    private Integer minEcNo = null;
    private Integer maxEcNo = null;
    private Integer avgEcIo = null;
    private Integer minEcIo = null;
    private Integer maxEcIo = null;
    private Integer avgCqi = null;
    private Integer minCqi = null;
    private Integer maxCqi = null;
    /**
     * The Rscp, RxLevel and RxQuality triples follow the same rule: null until their setter runs.
     */
    private Integer avgRscp = null;
    private Integer minRscp = null;
    private Integer maxRscp = null;
    private Integer avgRxLevel = null;
    private Integer minRxLevel = null;
    private Integer maxRxLevel = null;
    private Integer avgRxQuality = null;
    private Integer minRxQuality = null;
    private Integer maxRxQuality = null;
    /**
     * Holds WiFi Rssi separately from the cellular avgRssi triple, so both can be kept at once.
     */
    private Integer avgWifiRssi = null;
    private Integer minWifiRssi = null;
    private Integer maxWifiRssi = null;
    /**
     * The Snr triple is Integer, while the link speed triple after it is Double.
     */
    private Integer avgSnr = null;
    private Integer minSnr = null;
    private Integer maxSnr = null;
    private Double avgLinkSpeed = null;
    private Double minLinkSpeed = null;
    private Double maxLinkSpeed = null;

    /**
     * Sets nothing; every field keeps its null initializer.
     */
    public RecipeSignalParamHolder() {
    }


    /**
     * Setters store the argument as given: null clears an earlier value, and nothing checks ranges
     * or that min is at most avg and avg at most max.
     */
    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    /**
     * Takes a Double, so an int literal such as 54 will not compile here; pass 54.0 instead.
     */
    public void setAvgLinkSpeed(Double avgLinkSpeed) {
        this.avgLinkSpeed = avgLinkSpeed;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setAvgRxQuality(Integer avgRxQuality) {
        this.avgRxQuality = avgRxQuality;
    }

    /**
     * Same Double rule as the link speed setters: pass 12.0, not 12.
     */
    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }

    public void setAvgWifiRssi(Integer avgWifiRssi) {
        this.avgWifiRssi = avgWifiRssi;
    }

    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public void setMaxLinkSpeed(Double maxLinkSpeed) {
        this.maxLinkSpeed = maxLinkSpeed;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    /**
     * Getters return the stored boxed value unchanged, null when it was never set or was set to
     * null.
     */
    public Integer getAvgEcIo() {
        return avgEcIo;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public Integer getAvgEcNo() {
        return avgEcNo;
    }

    public void setMaxRxQuality(Integer maxRxQuality) {
        this.maxRxQuality = maxRxQuality;
    }

    public Integer getAvgRscp() {
        return avgRscp;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public void setMaxWifiRssi(Integer maxWifiRssi) {
        this.maxWifiRssi = maxWifiRssi;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public Integer getAvgRxQuality() {
        return avgRxQuality;
    }

    public void setMinLinkSpeed(Double minLinkSpeed) {
        this.minLinkSpeed = minLinkSpeed;
    }

    /**
     * Returns a Double, so a value set as 12.5 comes back as 12.5.
     */
    public Double getAvgSinr() {
        return avgSinr;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public Integer getAvgSnr() {
        return avgSnr;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public Integer getAvgWifiRssi() {
        return avgWifiRssi;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public Integer getMaxEcIo() {
        return maxEcIo;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public Integer getMaxEcNo() {
        return maxEcNo;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public Integer getMaxRscp() {
        return maxRscp;
    }

    public void setMinRxQuality(Integer minRxQuality) {
        this.minRxQuality = minRxQuality;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    /**
     * Double like the other Sinr setters; a value set here is never compared with avgSinr or
     * maxSinr.
     */
    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public Integer getMaxRsrq() {
        return maxRsrq;
    }

    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }

    public Integer getMaxRssi() {
        return maxRssi;
    }

    public void setMinWifiRssi(Integer minWifiRssi) {
        this.minWifiRssi = minWifiRssi;
    }

    public Integer getMaxRxLevel() {
        return maxRxLevel;
    }

    public Integer getMaxRxQuality() {
        return maxRxQuality;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public Integer getMaxSnr() {
        return maxSnr;
    }

    public Integer getMaxWifiRssi() {
        return maxWifiRssi;
    }

    public Integer getMinEcIo() {
        return minEcIo;
    }

    public Integer getMinEcNo() {
        return minEcNo;
    }

    public Integer getMinRscp() {
        return minRscp;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public Integer getMinRsrq() {
        return minRsrq;
    }

    public Integer getMinRssi() {
        return minRssi;
    }

    public Integer getMinRxLevel() {
        return minRxLevel;
    }

    public Integer getMinRxQuality() {
        return minRxQuality;
    }

    public Double getMinSinr() {
        return minSinr;
    }

    public Integer getMinSnr() {
        return minSnr;
    }

    public Integer getMinWifiRssi() {
        return minWifiRssi;
    }

    /**
     * Lists fields in declaration order, Sinr first, with null for unset values; for a fresh
     * holder every pair reads name=null.
     */
    @Override
    public String toString() {
        return "RecipeSignalParamHolder{" +
                "avgSinr=" + avgSinr +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgRsrp=" + avgRsrp +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrq=" + avgRsrq +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRssi=" + avgRssi +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgEcNo=" + avgEcNo +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcIo=" + avgEcIo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgCqi=" + avgCqi +
                ", minCqi=" + minCqi +
                ", maxCqi=" + maxCqi +
                ", avgRscp=" + avgRscp +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxQuality=" + avgRxQuality +
                ", minRxQuality=" + minRxQuality +
                ", maxRxQuality=" + maxRxQuality +
                ", avgWifiRssi=" + avgWifiRssi +
                ", minWifiRssi=" + minWifiRssi +
                ", maxWifiRssi=" + maxWifiRssi +
                ", avgSnr=" + avgSnr +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgLinkSpeed=" + avgLinkSpeed +
                ", minLinkSpeed=" + minLinkSpeed +
                ", maxLinkSpeed=" + maxLinkSpeed +
                '}';
    }
}
