/*
 * Records how long the device spent on one network type and whether it was roaming, exposed
 * through plain getters and setters.
 */
package com.welvador.aftm.dashboard.beans;

public class CoverageInfoBean {
    private String networkType;
    private long coverageTime;
    private boolean isRoaming;

    public long getCoverageTime() {
        return coverageTime;
    }

    public String getNetworkType() {
        return networkType;
    }

    public boolean isRoaming() {
        return isRoaming;
    }

    public void setCoverageTime(long coverageTime) {
        this.coverageTime = coverageTime;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * The setter is named setRoaming and the getter isRoaming, while the field keeps the "is"
     * prefix.
     */
    public void setRoaming(boolean roaming) {
        isRoaming = roaming;
    }

    @Override
    public String toString() {
        // networkType is quoted, so a null value prints as 'null' inside quotes.
        return "CoverageInfoBean{" +
                "networkType='" + networkType + '\'' +
                ", coverageTime=" + coverageTime +
                ", isRoaming=" + isRoaming +
                '}';
    }
}
