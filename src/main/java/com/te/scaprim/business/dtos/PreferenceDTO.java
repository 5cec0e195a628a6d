package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * One preference group of the bulk calls: a type and its name/value items.
 */
public class PreferenceDTO {

    /**
     * One type covers every item of the group.
     */
    @Json(name = "type")
    private String type;

    /**
     * Several name/value pairs share the single type above.
     */
    @Json(name = "items")
    private List<PreferenceItemDTO> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PreferenceItemDTO> getItems() {
        return items;
    }

    public void setItems(List<PreferenceItemDTO> items) {
        this.items = items;
    }
}
