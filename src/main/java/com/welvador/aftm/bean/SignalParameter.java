/*
 * Carries one set of radio and test readings: position, signal-quality fields grouped by their
 * comments for LTE, UMTS and GSM, cell identifiers, neighbour cells, uplink and downlink
 * min/avg/max, and holders for browse, ping and call results. Network type, timestamp, test
 * subtype and speed complete the sample. Only identifier, count and speed carry Gson's @Expose
 * mark, which takes effect only when a Gson instance is built to honour it; identifier and count
 * are public, every other field private.
 */
package com.welvador.aftm.bean;

import com.google.gson.annotations.Expose;
import com.welvador.aftm.dashboard.beans.CallDetails;
import com.welvador.aftm.holders.BrowseHolder;
import com.welvador.aftm.holders.PingValueHolder;

import java.util.List;

public class SignalParameter {

    /**
     * Public and marked for Gson, unlike the private measurement fields below.
     */
    @Expose
    public String identifier;
    @Expose
    public Integer count;
    /**
     * the latitude at which the wave is received
     */
    private Double latitude;
    /**
     * the longitude at which the wave is received
     */
    private Double longitude;
    /**
     * for LTE
     */
    private Double sinr;
    private Integer rsrq;
    private Integer rsrp;
    private Integer rssi;
    /**
     * for UMTS
     */
    private Integer rscp;
    private Integer ecNo;
    /**
     * for GSM
     */
    private Integer rxLevel;
    private Integer rxQuality;
    /**
     * Primitive, so a new instance reports false until it is set.
     */
    private boolean isOutOfCoverage;
    private Integer tac;
    private Integer mnc;
    private Integer mcc;
    private Integer ci;
    private Integer pci;
    private Integer psc;
    private Integer lac;
    /**
     * The one field that toString leaves out.
     */
    private List<NeighbourCellHolder> neighboursCellInfoList;
    /**
     * the uplink params for each long lat
     */
    private Double ulAvg;
    private Double ulMin;
    private Double ulMax;
    /**
     * the downlink params for each long lat
     */
    private Double dlAvg;
    private Double dlMin;
    private Double dlMax;
    private BrowseHolder browseHolder;
    private PingValueHolder pingValueHolder;
    private CallDetails callHolder;
    /**
     * the network type
     */
    private String networkType;
    /**
     * the time stamp
     */
    private Long timeStamp;
    /**
     * the test sub type
     */
    private String testSubType;
    /**
     * Primitive float, so it reads 0 rather than null when unset, and it is serialised with the
     * exposed fields.
     */
    @Expose
    private float speed;

    /**
     * Builds the text from every field except neighboursCellInfoList; the ecNo value appears under
     * the label "ecno".
     */
    @Override
    public String toString() {
        return "SignalParameter [identifier=" + identifier + ", latitude=" + latitude + ", longitude=" + longitude
                + ", count=" + count + ", sinr=" + sinr + ", rsrq=" + rsrq + ", rsrp=" + rsrp + ", rssi=" + rssi
                + ", rscp=" + rscp + ", ecno=" + ecNo + ", rxLevel=" + rxLevel + ", rxQuality=" + rxQuality + ", tac="
                + tac + ", mnc=" + mnc + ", mcc=" + mcc + ", ci=" + ci + ", pci=" + pci + ", psc=" + psc + ", lac="
                + lac + ", ulAvg=" + ulAvg + ", ulMin=" + ulMin + ", ulMax=" + ulMax + ", dlAvg=" + dlAvg + ", dlMin="
                + dlMin + ", dlMax=" + dlMax + ", browseHolder=" + browseHolder + ", pingValueHolder="
                + pingValueHolder + ", callHolder=" + callHolder + ", networkType=" + networkType + ", timeStamp="
                + timeStamp + ", testSubType=" + testSubType + ", speed=" + speed + ", isOutOfCoverage="
                + isOutOfCoverage + "]";
    }

}
