/*
 * Maps weather icon code strings to drawable resource ids. Each condition has a day code and a
 * night code ending in "n". Only showers, rain, thunderstorm and mist have a separate night
 * drawable; the other pairs reuse the day artwork. No lookup by code is defined in this enum.
 */
package com.te.scaprim.business.enumerators;

import com.te.scaprim.R;

public enum MeteoIconType {

    CLEAR_SKY("01d", R.drawable.meteo_ciel_bleu),
    CLEAR_SKY_NIGHT("01n", R.drawable.meteo_ciel_bleu),
    FEW_CLOUDS("02d", R.drawable.meteo_eclaircie),
    FEW_CLOUDS_NIGHT("02n", R.drawable.meteo_eclaircie),
    SCATTERED_CLOUDS("03d", R.drawable.meteo_nuageux),
    SCATTERED_CLOUDS_NIGHT("03n", R.drawable.meteo_nuageux),
    BROKEN_CLOUDS("04d", R.drawable.meteo_tres_nuageux),
    BROKEN_CLOUDS_NIGHT("04n", R.drawable.meteo_tres_nuageux),
    SHOWER_RAIN("09d", R.drawable.meteo_averses),
    SHOWER_RAIN_NIGHT("09n", R.drawable.meteo_averses_nuit),
    RAIN("10d", R.drawable.meteo_pluie),
    RAIN_NIGHT("10n", R.drawable.meteo_pluie_nuit),
    THUNDERSTORM("11d", R.drawable.meteo_orage),
    THUNDERSTORM_NIGHT("11n", R.drawable.meteo_orages_nuit),
    SNOW("13d", R.drawable.meteo_neige),
    SNOW_NIGHT("13n", R.drawable.meteo_neige),
    MIST("50d", R.drawable.meteo_brouillard),
    MIST_NIGHT("50n", R.drawable.meteo_brouillard_nuit);

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String id;
    /**
     * Holds an int resource id from R.drawable, fixed when the app is built rather than read at
     * runtime.
     */
    private final int icon;

    MeteoIconType(String id, int icon) {
        this.id = id;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }
}
