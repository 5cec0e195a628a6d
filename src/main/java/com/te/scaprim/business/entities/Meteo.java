package com.te.scaprim.business.entities;

import com.te.scaprim.business.enumerators.MeteoIconType;
import com.te.scaprim.business.enumerators.MeteoType;

/**
 * Weather of a city for the home header. The icon and the type are set from the raw icon code and
 * description, and read back as enum constants.
 */
public class Meteo extends Component {
    private String city;
    /**
     * Numeric text, for example "12.6".
     */
    private String temperature;
    /**
     * Keeps the raw text. setMeteoType must be called on its own to derive the type from it.
     */
    private String description;
    private MeteoIconType iconId;
    private MeteoType meteoType;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MeteoIconType getIconId() {
        return iconId;
    }

    /**
     * Matches the code, for example "01d", against each constant's id; no match leaves the field
     * null.
     */
    public void setIconId(String iconId) {
        MeteoIconType iconType = null;
        for (MeteoIconType type : MeteoIconType.values()) {
            // There is no break, so the last matching constant wins. A null code matches nothing
            // and leaves the field null.
            if (type.getId().equals(iconId)) {
                iconType = type;
            }
        }
        this.iconId = iconType;
    }

    public MeteoType getMeteoType() {
        return meteoType;
    }

    /**
     * Matches the description, for example "clear sky", ignoring case; no match leaves the field
     * null.
     */
    public void setMeteoType(String description) {
        MeteoType type = null;
        for (MeteoType meteo : MeteoType.values()) {
            // equalsIgnoreCase(null) is false, so a null description leaves the type null. "Clear
            // Sky" matches like "clear sky".
            if (meteo.getDescription().equalsIgnoreCase(description)) {
                type = meteo;
            }
        }
        this.meteoType = type;
    }
}
