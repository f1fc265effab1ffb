/*
 * Groups work-order holders under a title for an expandable list, passing both straight to
 * ExpandableGroup's constructor.
 */
package com.welvador.aftm.recipes.beans;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecipeWoData extends ExpandableGroup<RecipeWorkOrderHolder> {
  public RecipeWoData( String title, List<RecipeWorkOrderHolder> items) {
    super(title, items);
  }
}
