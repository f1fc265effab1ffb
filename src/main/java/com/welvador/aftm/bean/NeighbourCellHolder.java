/*
 * Holds one neighbouring cell's identifiers and signal readings, written through setters and read
 * only by toString, since there are no getters.
 */
package com.welvador.aftm.bean;

public class NeighbourCellHolder {

   /**
    * All six fields are boxed Integers, so any reading never set stays null; for example, after
    * only setRsrp(-95) the output shows rsrp=-95 and rscp=null.
    */
   private Integer pci;

   private Integer psc;

   private Integer cellId;

   private Integer rsrp;

   private Integer rscp;

   private Integer rxLevel;

   public void setCellId(Integer cellId) {
      this.cellId = cellId;
   }

   public void setPci(Integer pci) {
      this.pci = pci;
   }

   public void setPsc(Integer psc) {
      this.psc = psc;
   }

   public void setRscp(Integer rscp) {
      this.rscp = rscp;
   }

   public void setRsrp(Integer rsrp) {
      this.rsrp = rsrp;
   }

   public void setRxLevel(Integer rxLevel) {
      this.rxLevel = rxLevel;
   }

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
