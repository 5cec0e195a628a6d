/*
 * Seven plain constants naming component kinds; no values or methods attached.
 */
package com.te.scaprim.business.enumerators;

public enum ComponentType {

    HOME,

    TRANSPORT,

    TRANSPORT_RETURN,

    RESTAURANT_MAIN,

    CALENDAR,

    SERVICE,

    ACTUALITY

}
