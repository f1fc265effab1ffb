/*
 * Per-provider summary of latency, download, upload, signal, network health, rank and network
 * type.
 */
package com.welvador.aftm.bean;

public class TopProvidersWrapper {

    /**
     * Provider name
     */
    private String providerName;

    private Double latency;

    private Double download;

    private Double upload;

    private Double signal;

    private Double networkHealth;

    private Integer rank;

    private String networkType;

    /**
     * Prints only name, latency, download, upload and signal; health, rank and network type never
     * appear.
     */
    @Override
    public String toString() {
        return "TopProvidersWrapper [providerName=" + providerName + ", latency=" + latency + ", download=" + download
                + ", upload=" + upload + ", signal=" + signal + "]";
    }

}
