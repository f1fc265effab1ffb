/*
 * Holds a named category of DefaultUrls entries plus expanded and checked flags; only the two
 * flags have setters, while name and the list are read-only here.
 */
package com.welvador.aftm.recipes.beans;

import java.util.ArrayList;

public class DefaultUrlCategories {
    private boolean isExpanded;
    private boolean ischecked;
    private String name;
    private ArrayList<DefaultUrls> url;

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, so edits to it change this category; it is null unless assigned
     * outside these accessors.
     */
    public ArrayList<DefaultUrls> getUrl() {
        return url;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isChecked() {
        return ischecked;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setChecked(boolean checked) {
        ischecked = checked;
    }

    /**
     * Leaves out isExpanded.
     */
    @Override
    public String toString() {
        return "DefaultUrlCategories{" +
                "ischecked=" + ischecked +
                ", name='" + name + '\'' +
                ", url=" + url +
                '}';
    }
}
