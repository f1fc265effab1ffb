/*
 * Wraps a list of NeighbourCellHolder entries. The setter keeps the caller's list reference, so
 * later edits to that list appear in toString.
 */
package com.welvador.aftm.bean;

import java.util.List;

public class NeighbourCellList {

   private List<NeighbourCellHolder> neighbourCellHolders;

   public void setNeighbourCellHolders(List<NeighbourCellHolder> neighbourCellHolders) {
      this.neighbourCellHolders = neighbourCellHolders;
   }

   @Override
   public String toString() {
      return "NeighbourCellList{" +
         "neighbourCellHolders=" + neighbourCellHolders +
         '}';
   }
}
