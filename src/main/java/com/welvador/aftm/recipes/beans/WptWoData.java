/*
 * Groups work-order tasks under a title as one collapsible section for the expandable RecyclerView
 * list library.
 */
package com.welvador.aftm.recipes.beans;

import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class WptWoData extends ExpandableGroup<WptWorkOrderTask> {
    public WptWoData(String title, List<WptWorkOrderTask> items) {
        super(title, items);
    }
}
