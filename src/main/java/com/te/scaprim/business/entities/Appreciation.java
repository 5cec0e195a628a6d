/*
 * Plain holder of one like or dislike by the current user: content identifies what was judged
 * through its server id and Contentful entry id, like holds the choice, and date is kept as the
 * raw text given to setDate.
 */
package com.te.scaprim.business.entities;

/**
 * The current user's like (like true) or dislike (like false) of one content.
 */
public class Appreciation {
    private int id;
    private Content content;
    private boolean like;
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
