/*
 * Plain mutable holder linking one content to a float rating and a date string; no method checks
 * the rating's range or parses the date, so both are stored exactly as set.
 */
package com.te.scaprim.business.entities;

/**
 * The current user's rating of one content.
 */
public class Notation {
    private int id;
    private Content content;
    private float rating;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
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
