/*
 * Moshi-mapped summary of every user's rating of one content: the nested content identifies it,
 * total and rating give the count and the average, and the nested UserDTO list holds one entry per
 * rater with that user's own rating and its date. Getters and setters only copy references, so the
 * list handed to setUsers is the one later returned.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * Ratings of one content from every user: their count, their average and the users.
 */
public class NotationsDTO {

    @Json(name = "content")
    private ContentDTO content;

    /**
     * Number of ratings.
     */
    @Json(name = "total")
    private int total;

    /**
     * Average of the ratings.
     */
    @Json(name = "rating")
    private float rating;

    /**
     * One entry per user who rated; nothing here checks that its size equals total.
     */
    @Json(name = "users")
    private List<UserDTO> users;

    public ContentDTO getContent() {
        return content;
    }

    public void setContent(ContentDTO content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public List<UserDTO> getUsers() {
        return users;
    }

    public void setUsers(List<UserDTO> users) {
        this.users = users;
    }

    /**
     * One user who rated the content.
     */
    public static class UserDTO {

        @Json(name = "id")
        private int id;

        @Json(name = "email")
        private String email;

        /**
         * The JSON keys are firstName and lastName while the Java fields and accessors use
         * firstname and lastname; the Json annotation binds them, so renaming the field keeps the
         * binding but changing the annotation value breaks it.
         */
        @Json(name = "firstName")
        private String firstname;

        @Json(name = "lastName")
        private String lastname;

        /**
         * This user's own rating, unlike the outer rating, which is the average over all users.
         */
        @Json(name = "rating")
        private float rating;

        @Json(name = "ratingDate")
        private String ratingDate;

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

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getRatingDate() {
            return ratingDate;
        }

        public void setRatingDate(String ratingDate) {
            this.ratingDate = ratingDate;
        }
    }
}
