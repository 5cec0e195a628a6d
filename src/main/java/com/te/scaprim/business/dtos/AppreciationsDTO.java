/*
 * Holds the appreciation summary of one content as Moshi reads it. The totals arrive as their own
 * keys next to the per-user list, so nothing here derives them from users. Each user entry carries
 * its own like flag and date.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * Likes and dislikes of one content from every user, with their totals.
 */
public class AppreciationsDTO {

    @Json(name = "content")
    private ContentDTO content;

    /**
     * Taken as sent; it is 0 when the key is absent and is not counted from the users list.
     */
    @Json(name = "totalLikes")
    private int totalLikes;

    @Json(name = "totalDislikes")
    private int totalDislikes;

    /**
     * Null rather than empty when the key is missing.
     */
    @Json(name = "users")
    private List<UserDTO> users;

    public ContentDTO getContent() {
        return content;
    }

    public void setContent(ContentDTO content) {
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

    public List<UserDTO> getUsers() {
        return users;
    }

    public void setUsers(List<UserDTO> users) {
        this.users = users;
    }

    /**
     * One user who liked or disliked the content.
     */
    public static class UserDTO {

        @Json(name = "id")
        private int id;

        @Json(name = "email")
        private String email;

        /**
         * The JSON key firstName maps to the field firstname, and the getter and setter follow the
         * field's spelling; lastName to lastname works the same way.
         */
        @Json(name = "firstName")
        private String firstname;

        @Json(name = "lastName")
        private String lastname;

        /**
         * Same meaning as in AppreciationDTO: true for a like, false for a dislike.
         */
        @Json(name = "like")
        private boolean like;

        /**
         * Kept as the raw string from the server; no date parsing happens here.
         */
        @Json(name = "appreciationDate")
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
