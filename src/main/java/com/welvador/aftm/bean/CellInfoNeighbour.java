/*
 * Declares nine nullable neighbour-cell fields and no methods, so every field stays null unless it
 * is set reflectively.
 */
package com.welvador.aftm.bean;

public class CellInfoNeighbour {

    private Integer mcc;

    private Integer mnc;

    private Integer ci;

    private Integer tac;

    private Integer pci;

    private Integer rsrp;

    private String networkCategory;

    private Integer rscp;

    private Integer rxLevel;
}
