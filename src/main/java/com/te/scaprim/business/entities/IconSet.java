/*
 * Describes a selectable icon in one of two forms: a pair of resource ids or a pair of strings,
 * for the selected and unselected states. The matching constructor sets one pair, and the other
 * pair stays 0 or null. The selection, first-selection and onboarding flags are mutable and start
 * false.
 */
package com.te.scaprim.business.entities;

import com.te.scaprim.R;

public class IconSet {

    private int iconSelected;
    private int iconUnselected;
    private String iconSelectedString;
    private String iconUnselectedString;
    private boolean isFirstSelected;
    private boolean isSelected;
    private boolean isOnBoarding;

    public IconSet() {
        // With no arguments, the round launcher mipmap is the selected icon and the plain launcher
        // mipmap is the unselected one.
        this(R.mipmap.ic_launcher_round, R.mipmap.ic_launcher);
    }

    public IconSet(int iconSelected, int iconUnselected) {
        this.iconSelected = iconSelected;
        this.iconUnselected = iconUnselected;
        this.isFirstSelected = false;
    }

    /**
     * This form leaves both int icons at 0, so callers need to know which form a given set uses.
     */
    public IconSet(String iconSelected, String iconUnselected) {
        this.iconSelectedString = iconSelected;
        this.iconUnselectedString = iconUnselected;
        this.isFirstSelected = false;
    }

    public boolean isOnBoarding() {
        return isOnBoarding;
    }

    public void setOnBoarding(boolean onBoarding) {
        isOnBoarding = onBoarding;
    }

    public boolean isFirstSelected() {
        return isFirstSelected;
    }

    public void setFirstSelected(boolean firstSelected) {
        this.isFirstSelected = firstSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public int getIconSelected() {
        return iconSelected;
    }

    public int getIconUnselected() {
        return iconUnselected;
    }

    public String getIconSelectedString() {
        return iconSelectedString;
    }

    public String getIconUnselectedString() {
        return iconUnselectedString;
    }
}
