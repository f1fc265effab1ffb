/*
 * Holds trace count, time and value as strings plus a completion flag.
 */
package com.welvador.aftm.recipes.beans;

public class TraceRoutePojo {
    private String trace_count_number;
    private String tracetime;
    private String tracevalue;
    private boolean tracecompleted;
}
