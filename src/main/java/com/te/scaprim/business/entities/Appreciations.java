/*
 * Plain holder summarising how every user judged one content: content identifies it, totalLikes
 * and totalDislikes count each side, and the nested User list holds one entry per user with that
 * user's choice and its date. Accessors only copy references, so the list passed to setUsers is
 * the same one getUsers returns.
 */
package com.te.scaprim.business.entities;

import java.util.List;

/**
 * Likes and dislikes of one content from every user, with their totals.
 */
public class Appreciations {
    private Content content;
    /**
     * Nothing ties the totals to the users list; they are set independently and never recounted
     * from it.
     */
    private int totalLikes;
    private int totalDislikes;
    private List<User> users;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public int getTotalDislikes() {
        return totalDislikes;
    }

    public void setTotalDislikes(int totalDislikes) {
        this.totalDislikes = totalDislikes;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * One user who liked or disliked the content.
     */
    public static class User {
        private int id;
        private String email;
        private String firstname;
        private String lastname;
        /**
         * True for a like and false for a dislike, as in Appreciation; appreciationDate is kept as
         * the raw text it was given.
         */
        private boolean like;
        private String appreciationDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public String getAppreciationDate() {
            return appreciationDate;
        }

        public void setAppreciationDate(String appreciationDate) {
            this.appreciationDate = appreciationDate;
        }
    }
}
