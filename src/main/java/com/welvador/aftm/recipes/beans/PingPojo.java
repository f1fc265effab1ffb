/*
 * Holds the header, time and value of one ping reading as text.
 */
package com.welvador.aftm.recipes.beans;

@SuppressWarnings("unused")
public class PingPojo {

    private String pingheader;
    private String pingtime;
    private String pingvalue;

}
