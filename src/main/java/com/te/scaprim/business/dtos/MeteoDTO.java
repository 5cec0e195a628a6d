/*
 * Moshi model for a weather reply whose JSON keys ville and etat map to city and weather.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class MeteoDTO {

    @Json(name = "ville")
    private String city;

    @Json(name = "etat")
    private String weather;

    @Json(name = "description")
    private String description;

    /**
     * Temperature stays a string, so callers must parse it before doing any arithmetic with it.
     */
    @Json(name = "temperature")
    private String temperature;

    @Json(name = "icon")
    private String iconId;

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getIconId() {
        return iconId;
    }

    public String getDescription() {
        return description;
    }
}
