/*
 * Moshi-mapped record of one rating by the current user: the JSON keys id, content, rating and
 * date bind to the fields of the same names, and the nested content carries the server id and the
 * Contentful entry id that the rating refers to.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

/**
 * The current user's rating of one content.
 */
public class NotationDTO {

    @Json(name = "id")
    private int id;

    @Json(name = "content")
    private ContentDTO content;

    @Json(name = "rating")
    private float rating;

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

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
