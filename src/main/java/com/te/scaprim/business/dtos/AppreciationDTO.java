/*
 * Moshi binds the JSON keys to these fields, and the setters let code build or change an
 * appreciation as well. When the "like" key is missing the field stays false, which reads as a
 * dislike.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * The current user's like or dislike of one content.
 */
public class AppreciationDTO {

    /**
     * 0 when the key is absent, because the field is a primitive.
     */
    @Json(name = "id")
    private int id;

    @Json(name = "content")
    private ContentDTO content;

    /**
     * true for a like, false for a dislike.
     */
    @Json(name = "like")
    private boolean like;

    @Json(name = "date")
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContentDTO getContent() {
        return content;
    }

    public void setContent(ContentDTO content) {
        this.content = content;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
