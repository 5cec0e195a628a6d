package com.te.scaprim.business.entities;

/**
 * A food trend or allergy the user can tick in a list.
 */
public class FoodTrend {
    private String name;
    /**
     * Starts unselected. Only selected can change; the name is fixed at construction.
     */
    private boolean selected;

    public FoodTrend(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
