/*
 * Holds one neighbouring cell's identifiers pci, psc and cellId and its rsrp, rscp and rxLevel
 * readings, all boxed so an absent value stays null; toString lists them as name=value pairs.
 */
package com.welvador.aftm.recipes.beans;

public class NeighbourCellHolder {

    private Integer pci;
    private Integer psc;
    private Integer cellId;
    private Integer rsrp;
    private Integer rscp;
    private Integer rxLevel;

    @Override
    public String toString() {
        return "NeighbourCellHolder{" +
                "pci=" + pci +
                ", psc=" + psc +
                ", cellId=" + cellId +
                ", rsrp=" + rsrp +
                ", rscp=" + rscp +
                ", rxLevel=" + rxLevel +
                '}';
    }
}
