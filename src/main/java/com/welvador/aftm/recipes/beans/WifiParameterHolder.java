/*
 * Mutable holder for the parameters of one Wi-Fi connection: band, SSID, BSSID, internal IP,
 * channel, frequency, RSSI, SNR, link speed and security type. Every field has a setter, and all
 * but channel and securityType also have a getter, so those two can only be read back through
 * toString. All fields are boxed or references, so any value never set stays null.
 */
package com.welvador.aftm.recipes.beans;

public class WifiParameterHolder {
    private String band, bssid;

    public String getBand() {
        return band;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getSnr() {
        return snr;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * No matching getter exists, so the stored channel shows up only in toString output.
     */
    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * Like channel, securityType has no getter and can be seen only through toString.
     */
    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    private Integer frequency;
    private String internalIp;
    private Integer linkSpeed;

    private String securityType;
    private Integer channel;
    private Integer rssi, snr;

    private String ssid;

    /**
     * Lists every field, quoting the string ones; unset fields print as null.
     */
    @Override
    public String toString() {
        return "WifiParameterHolder{" +
                "band='" + band + '\'' +
                ", securityType='" + securityType + "\'" +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", internalIp='" + internalIp + '\'' +
                ", channel=" + channel +
                ", frequency=" + frequency +
                ", rssi=" + rssi +
                ", snr=" + snr +
                ", linkSpeed=" + linkSpeed +
                '}';
    }
}
