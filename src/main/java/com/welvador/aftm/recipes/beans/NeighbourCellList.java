/*
 * Wraps a list of NeighbourCellHolder entries and prints it inside toString; a null list prints as
 * null.
 */
package com.welvador.aftm.recipes.beans;

import java.util.List;

public class NeighbourCellList {

    private List<NeighbourCellHolder> neighbourCellHolders;

    @Override
    public String toString() {
        return "NeighbourCellList{" +
                "neighbourCellHolders=" + neighbourCellHolders +
                '}';
    }
}
