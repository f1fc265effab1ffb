/*
 * Gson model of a JSON object describing an IP address: the keys ip, city, region, country, org
 * and loc map onto m-prefixed fields, and getters expose only city, org and region, each null when
 * its key is absent.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class TargetIpInformation {

    @SerializedName("ip")
    private String mIp;

    @SerializedName("city")
    private String mCity;

    @SerializedName("region")
    private String mRegion;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("org")
    private String mOrg;

    @SerializedName("loc")
    private String mLoc;

    public String getCity() {
        return mCity;
    }

    public String getOrg() {
        return mOrg;
    }

    public String getRegion() {
        return mRegion;
    }
}
