/*
 * Fluidity levels, each carrying a label plus a minimum and maximum time bound. No lookup from a
 * time to a level is defined here.
 */
package com.te.scaprim.business.enumerators;

public enum FluidityValue {
    FLUID("FLUID", 0,5),
    /**
     * Neighbouring ranges share their ends (5 and 10), so a caller mapping a time must choose
     * which level a boundary value belongs to.
     */
    SATURATED("SATURATED", 5, 10),
    SLOW("SLOW", 10, 15),
    UNKNOWN("UNKNOWN", 0,0);

    private final String value;
    private final int minTime;
    private final int maxTime;

    FluidityValue(String value, int minTime, int maxTime){
        this.value = value;
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    public String getValue() {
        return value;
    }

    public int getMinTime() {
        return minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }
}
