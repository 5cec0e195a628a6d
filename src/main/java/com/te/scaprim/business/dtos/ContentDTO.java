package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * Content identity on the server: its own id plus the Contentful entry id it stands for.
 */
public class ContentDTO {

    /**
     * The server's own numeric id; matching against components uses itemId, never this id.
     */
    @Json(name = "id")
    private int id;

    /**
     * The Contentful entry id, matched against the components' entry ids.
     */
    @Json(name = "itemId")
    private String itemId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
