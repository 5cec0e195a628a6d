/*
 * Plain holder of the home screen settings for one moment of the day, filled through setters and
 * read back unchanged; no field is derived or checked here.
 */
package com.te.scaprim.business.entities;

import android.graphics.drawable.Drawable;

import com.te.scaprim.business.enumerators.ComponentType;

import java.util.List;

/**
 * Look and content of the home for one moment of the day: colours, titles, the order of the
 * sections and the transports shown.
 */
public class Home {
    /**
     * The list order is the order of the home sections, one ComponentType per section.
     */
    private List<ComponentType> componentTypes;
    /**
     * A Drawable, unlike topColor and bottomColor, which are colour ints.
     */
    private Drawable backgroundColor;
    /**
     * topColor and bottomColor are packed ARGB ints and stay 0, fully transparent, until set.
     */
    private int topColor;
    private int bottomColor;
    /**
     * May contain "${firstname}".
     */
    private String homeTitle;
    private String wsPostFix;
    private List<Transport> transports;

    public List<ComponentType> getComponentTypes() {
        return componentTypes;
    }

    public void setComponentTypes(List<ComponentType> componentTypes) {
        this.componentTypes = componentTypes;
    }

    public Drawable getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Drawable backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTopColor() {
        return topColor;
    }

    public void setTopColor(int topColor) {
        this.topColor = topColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public String getWsPostFix() {
        return wsPostFix;
    }

    public void setWsPostFix(String wsPostFix) {
        this.wsPostFix = wsPostFix;
    }

    public List<Transport> getTransports() {
        return transports;
    }

    public void setTransports(List<Transport> transports) {
        this.transports = transports;
    }
}
