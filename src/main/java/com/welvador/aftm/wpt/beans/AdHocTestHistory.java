/*
 * Holds the summary of one ad hoc test run: start and end stamps, URL counts, a GPS status string,
 * final averaged signal readings such as RSRP, RSRQ and SINR, two Wi-Fi averages, and the list of
 * per-URL web test results. Every field is a boxed type and stays null until its setter is called,
 * so a caller unboxing a getter into a primitive must check for null first. The class implements
 * Serializable with the default mechanism and declares no serialVersionUID, so the computed stream
 * identifier changes whenever fields are added or removed.
 */
package com.welvador.aftm.wpt.beans;

import com.welvador.aftm.recipes.beans.WebTestResult;

import java.io.Serializable;
import java.util.List;

public class AdHocTestHistory implements Serializable {

    private Integer id;
    /**
     * startedOn and endedOn are set independently and nothing here orders them, so a duration
     * computed as endedOn minus startedOn must handle either being null.
     */
    private Long startedOn;
    private Long endedOn;
    /**
     * Nothing here checks passedUrlCount against totalUrlCount, so a pass ratio built from them
     * can exceed one, or divide by zero when total is 0.
     */
    private Integer totalUrlCount;
    private Integer passedUrlCount;
    private String gpsStatus;
    private Integer finalAvgRsrp;
    private Integer finalAvgRsrq;

    /**
     * SINR is the only average kept as a Double; every other average here is an Integer and holds
     * whole numbers only.
     */
    private Double finalAvgSinr;
    private Integer finalAvgRssi;
    private Integer finalAvgRscp;

    private Integer finalAvgEcNo;
    private Integer finalAvgEcIo;

    private Integer finalAvgRxLevel;
    private Integer finalAvgRxquality;

    private Integer wifiFinalAvgRssi;
    private Integer wifiFinalAvgSnr;

    /**
     * Holds the exact List reference given to setWebTestResultList, and getWebTestResultList
     * returns that same reference, so changes made through either side are seen by the other.
     */
    private List<WebTestResult> webTestResultList;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }



    public void setTotalUrlCount(Integer totalUrlCount) {
        this.totalUrlCount = totalUrlCount;
    }

    public void setPassedUrlCount(Integer passedUrlCount) {
        this.passedUrlCount = passedUrlCount;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }





    public void setFinalAvgSinr(Double finalAvgSinr) {
        this.finalAvgSinr = finalAvgSinr;
    }




    public void setFinalAvgRxLevel(Integer finalAvgRxLevel) {
        this.finalAvgRxLevel = finalAvgRxLevel;
    }

    public void setFinalAvgRxquality(Integer finalAvgRxquality) {
        this.finalAvgRxquality = finalAvgRxquality;
    }

    public void setWifiFinalAvgRssi(Integer wifiFinalAvgRssi) {
        this.wifiFinalAvgRssi = wifiFinalAvgRssi;
    }

    public void setWifiFinalAvgSnr(Integer wifiFinalAvgSnr) {
        this.wifiFinalAvgSnr = wifiFinalAvgSnr;
    }

    public void setWebTestResultList(List<WebTestResult> webTestResultList) {
        this.webTestResultList = webTestResultList;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public Integer getFinalAvgEcIo() {
        return finalAvgEcIo;
    }

    public Integer getFinalAvgEcNo() {
        return finalAvgEcNo;
    }

    public Integer getFinalAvgRscp() {
        return finalAvgRscp;
    }

    public Integer getFinalAvgRsrp() {
        return finalAvgRsrp;
    }

    public Integer getFinalAvgRsrq() {
        return finalAvgRsrq;
    }

    public Integer getFinalAvgRssi() {
        return finalAvgRssi;
    }

    public Integer getFinalAvgRxLevel() {
        return finalAvgRxLevel;
    }

    public Integer getFinalAvgRxquality() {
        return finalAvgRxquality;
    }

    public Double getFinalAvgSinr() {
        return finalAvgSinr;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPassedUrlCount() {
        return passedUrlCount;
    }

    public Long getStartedOn() {
        return startedOn;
    }

    public Integer getTotalUrlCount() {
        return totalUrlCount;
    }

    public List<WebTestResult> getWebTestResultList() {
        return webTestResultList;
    }

    public Integer getWifiFinalAvgRssi() {
        return wifiFinalAvgRssi;
    }

    public Integer getWifiFinalAvgSnr() {
        return wifiFinalAvgSnr;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as the text null; only gpsStatus is wrapped in
        // single quotes, and the result list is rendered through the list's own toString.
        return "AdHocTestHistory{" +
                "id=" + id +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", totalUrlCount=" + totalUrlCount +
                ", passedUrlCount=" + passedUrlCount +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", finalAvgRsrp=" + finalAvgRsrp +
                ", finalAvgRsrq=" + finalAvgRsrq +
                ", finalAvgSinr=" + finalAvgSinr +
                ", finalAvgRssi=" + finalAvgRssi +
                ", finalAvgRscp=" + finalAvgRscp +
                ", finalAvgEcNo=" + finalAvgEcNo +
                ", finalAvgEcIo=" + finalAvgEcIo +
                ", finalAvgRxLevel=" + finalAvgRxLevel +
                ", finalAvgRxquality=" + finalAvgRxquality +
                ", wifiFinalAvgRssi=" + wifiFinalAvgRssi +
                ", wifiFinalAvgSnr=" + wifiFinalAvgSnr +
                ", webTestResultList=" + webTestResultList +
                '}';
    }

    public void setFinalAvgEcIo(Integer finalAvgEcIo) {
        this.finalAvgEcIo = finalAvgEcIo;
    }

    public void setFinalAvgEcNo(Integer finalAvgEcNo) {
        this.finalAvgEcNo = finalAvgEcNo;
    }

    public void setFinalAvgRscp(Integer finalAvgRscp) {
        this.finalAvgRscp = finalAvgRscp;
    }

    public void setFinalAvgRsrp(Integer finalAvgRsrp) {
        this.finalAvgRsrp = finalAvgRsrp;
    }

    public void setFinalAvgRsrq(Integer finalAvgRsrq) {
        this.finalAvgRsrq = finalAvgRsrq;
    }

    public void setFinalAvgRssi(Integer finalAvgRssi) {
        this.finalAvgRssi = finalAvgRssi;
    }
}
