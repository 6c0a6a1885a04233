/*
 * Pairs a title and icon resource id with a selected flag changed through accessors.
 */
package com.zenvitra.entity;

public class GridInfo {
    public String title;
    public int iconResId;
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
