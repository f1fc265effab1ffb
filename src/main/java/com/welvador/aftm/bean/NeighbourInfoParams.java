/*
 * Holds a list of NeighbourInfo under the same field name, neighbourCellHolders, that
 * NeighbourCellList uses.
 */
package com.welvador.aftm.bean;

import java.util.List;

public class NeighbourInfoParams {

   private List<NeighbourInfo> neighbourCellHolders;

   @Override
   public String toString() {
      return "NeighbourInfoParams{" + "neighbourCellHolders=" + neighbourCellHolders +
              '}';
   }

}
