/*
 * Holds one call's details, such as number, type, timing, status, network type, start and end
 * location and cell identifiers, and SIM number, plus aggregate call counts and percentages. The
 * fields are private with no accessors, so toString is the only thing that exposes them.
 */
package com.welvador.aftm.dashboard.beans;

public class CallDetails {
    private String number;
    private String type;
    private String date;
    private String duration;
    private String callStatus;
    private String networkType;

    /**
     * These are boxed types, so unknown locations or cell values can stay null, and toString
     * prints them as "null".
     */
    private Double startLat;
    private Double startLong;
    private Double endLat;
    private Double endLong;

    private Integer startCellId;
    private Integer startPci;
    private Integer endCellId;
    private Integer endPci;

    private Integer simNo;

    /**
     * These primitive counters default to 0 when nothing sets them.
     */
    private int successCall;
    private int failedCall;
    private int droppedCall;
    private int totalCall;
    private int successCallPer;
    private int failedCallPer;
    private int dropCallPer;

    @Override
    public String toString() {
        // The output leaves out simNo and the three percentage fields.
        return "CallDetails{" +
                "number=" + number +
                ", type=" + type +
                ", date=" + date +
                ", duration=" + duration +
                ", callStatus=" + callStatus +
                ", networkType=" + networkType +
                ", startLat=" + startLat +
                ", startLong=" + startLong +
                ", endLat=" + endLat +
                ", endLong=" + endLong +
                ", startCellId=" + startCellId +
                ", startPci=" + startPci +
                ", endCellId=" + endCellId +
                ", endPci=" + endPci +
                ", successCall=" + successCall +
                ", failedCall=" + failedCall +
                ", droppedCall=" + droppedCall +
                ", totalCall=" + totalCall +
                '}';
    }
}
