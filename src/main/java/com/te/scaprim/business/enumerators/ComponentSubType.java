/*
 * Three constants naming component sub-variants, with no attached values.
 */
package com.te.scaprim.business.enumerators;

public enum ComponentSubType {

    WEATHER_ADDRESS,

    TRANSPORT_WORKTIME,

    TRANSPORT_CALLTOACTION
}
