/*
 * Pairs a data-usage record with a coverage record for display as one phone statistics entry.
 */
package com.welvador.aftm.dashboard.beans;

public class PhoneStatsBean {
    public DataUsageInfoBean dataUsageInfoBean;
    public CoverageInfoBean coverageInfoBean;

    @Override
    public String toString() {
        // Calling toString directly on both members throws NullPointerException if either one is
        // null.
        return "PhoneStatsBean{" +
                "dataUsageInfoBean=" + dataUsageInfoBean.toString() +
                ", coverageInfoBean=" + coverageInfoBean.toString() +
                '}';
    }
}
