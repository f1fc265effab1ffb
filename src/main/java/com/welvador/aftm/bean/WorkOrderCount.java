/*
 * Four int work-order counters, each starting at zero.
 */
package com.welvador.aftm.bean;

public class WorkOrderCount {
    private int totalAssigned ;

    private int notstarted ;

    private int inprogress ;

    private int completed ;
}
