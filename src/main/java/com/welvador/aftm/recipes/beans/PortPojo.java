/*
 * Holds a port check's count, time and value as text, plus a completed flag that starts false.
 */
package com.welvador.aftm.recipes.beans;

@SuppressWarnings("unused")
public class PortPojo {

    private String port_count_number;
    private String porttime;
    private String portvalue;
    private boolean completed;
}
