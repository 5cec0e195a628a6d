package com.te.scaprim.business.entities;

/**
 * Content identity on the server: its own id and the Contentful entry id it stands for.
 */
public class Content {
    /**
     * Server id. itemId is the Contentful entry id used to match components.
     */
    private int id;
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
