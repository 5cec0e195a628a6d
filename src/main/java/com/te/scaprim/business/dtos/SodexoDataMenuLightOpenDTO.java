/*
 * Moshi envelope for a menu reply: a success flag, an exception message, and the menu tree under
 * data as a SodexoMenuLightOpenDTO.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoDataMenuLightOpenDTO {

    @Json(name = "success")
    private boolean success;

    @Json(name = "exceptionMessage")
    private String exceptionMessage;

    @Json(name = "data")
    private SodexoMenuLightOpenDTO menus;

    public boolean isSuccess() {
        return success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public SodexoMenuLightOpenDTO getMenus() {
        return menus;
    }
}
