/*
 * Mirrors the six fields of NeighbourCellHolder but has no setters, which leaves toString as the
 * only member that reads them.
 */
package com.welvador.aftm.bean;

public class NeighbourInfo {
   private Integer pci;

   private Integer psc;

   private Integer cellId;

   private Integer rsrp;

   private Integer rscp;

   private Integer rxLevel;

   @Override
   public String toString() {
      return "NeighbourInfo{" + "pci=" + pci + ", psc=" + psc + ", cellId=" + cellId + ", rsrp=" + rsrp + ", rscp=" + rscp + ", rxLevel=" + rxLevel + '}';
   }
}
