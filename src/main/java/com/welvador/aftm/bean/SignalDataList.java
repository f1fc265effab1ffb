package com.welvador.aftm.bean;

import java.util.Date;

/**
 * One captured sample at a coordinate, holding radio values, FTP upload and download speeds, ping
 * latency and PCI. Every field is boxed, so any of them may be null when that value was not
 * captured.
 */
public class SignalDataList
{
    /**
     * the captured signals at latitude
     */
    private Double latitude;
    /**
     * the captured signals at longitude
     */
    private Double longitude;
    /**
     * the signalTime
     */
    private Date captureTime;
    /**
     * the sinr value captured for the captured coordinates
     */
    private Double sinr;
    /**
     * the rsrp value captured for the captured coordinates
     */
    private Integer rsrp;
    /**
     * the rsrq value captured for the captured coordinates
     */
    private Integer rsrq;
    /**
     * the signal strength indicator value in db
     */
    private Integer rssi;
    /**
     * bandwidth value
     */
    private Double ftpUlAvgSpeed;
    /**
     * bandwidth value
     */
    private Double ftpUlMaxSpeed;
    /**
     * bandwidth value
     */
    private Double ftpDlAvgSpeed;
    /**
     * bandwidth value
     */
    private Double ftpDlMaxSpeed;
    /**
     * the siteData string
     */
    private String siteData;
    private Integer count;
    private Double pingLatency;
    private Integer pci;
}
