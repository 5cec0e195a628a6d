/*
 * Pairs each weather description phrase with a localized title and comment taken from string
 * resources. Every title and comment is resolved through ApplicationController.getAppContext()
 * while the enum class initializes. The first use of any constant must therefore come after that
 * context exists. The text then stays in the locale active at that moment, because the fields are
 * final and never reloaded. The description phrases are plain lowercase English, while the titles
 * and comments are translated.
 */
package com.te.scaprim.business.enumerators;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;

public enum MeteoType {

    CLEAR_SKY("clear sky", ApplicationController.getAppContext().getString(R.string.meteo_clear_sky_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_clear_sky_day_comment)),
    FEW_CLOUDS("few clouds", ApplicationController.getAppContext().getString(R.string.meteo_few_clouds_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_few_clouds_day_comment)),
    /**
     * SCATTERED_CLOUDS, OVERCAST_CLOUDS and BROKEN_CLOUDS are given no comment resource, unlike
     * the other constants.
     */
    SCATTERED_CLOUDS("scattered clouds", ApplicationController.getAppContext().getString(R.string.meteo_scattered_clouds_day_title),
            ""),
    OVERCAST_CLOUDS("overcast clouds", ApplicationController.getAppContext().getString(R.string.meteo_overcast_clouds_day_title),
            ""),
    BROKEN_CLOUDS("broken clouds", ApplicationController.getAppContext().getString(R.string.meteo_broken_clouds_day_title),
            ""),
    DRIZZLE("light intensity drizzle", ApplicationController.getAppContext().getString(R.string.meteo_drizzle_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_drizzle_day_comment)),
    SHOWER_RAIN("shower rain", ApplicationController.getAppContext().getString(R.string.meteo_shower_rain_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_shower_rain_day_comment)),
    /**
     * Uses the same title and comment resources as SHOWER_RAIN; only the description phrase tells
     * the two apart.
     */
    LIGHT_INTENSITY_SHOWER_RAIN("light intensity shower rain", ApplicationController.getAppContext().getString(R.string.meteo_shower_rain_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_shower_rain_day_comment)),
    /**
     * LIGHT_RAIN and MODERATE_RAIN share the rain title resource but read different comment
     * resources.
     */
    LIGHT_RAIN("light rain", ApplicationController.getAppContext().getString(R.string.meteo_rain_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_light_rain_day_comment)),
    MODERATE_RAIN("moderate rain", ApplicationController.getAppContext().getString(R.string.meteo_rain_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_moderate_rain_day_comment)),
    THUNDERSTORM("thunderstorm", ApplicationController.getAppContext().getString(R.string.meteo_thunderstorm_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_thunderstorm_day_comment)),
    SNOW("snow", ApplicationController.getAppContext().getString(R.string.meteo_snow_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_snow_day_comment)),
    MIST("mist", ApplicationController.getAppContext().getString(R.string.meteo_mist_day_title),
            ApplicationController.getAppContext().getString(R.string.meteo_mist_day_comment));


    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String description;
    private final String title;
    private final String comment;

    /**
     * Receives strings that are already resolved, so the getters return them without touching
     * resources again.
     */
    MeteoType(String description, String title, String comment) {
        this.description = description;
        this.title = title;
        this.comment = comment;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }
}
