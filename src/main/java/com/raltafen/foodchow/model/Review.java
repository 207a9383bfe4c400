/*
 * Plain holder for one review: author (profile_url, username), date, text and four ratings, each a
 * String set and read through its own setter and getter with no checks, conversion or defaults, so
 * any field never set reads back as null.
 */
package com.raltafen.foodchow.model;

/**
 * One review of a restaurant. rating1..4 are service, taste, ambience and hygiene, as text.
 */
public class Review {

    private String profile_url;
    private String username;
    private String date;
    private String review;
    /**
     * All four ratings are kept as text with no range or format check; turning them into numbers,
     * and handling null or non-numeric values, is left to whoever reads them.
     */
    private String rating1;
    private String rating2;
    private String rating3;
    private String rating4;

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getRating1() {
        return rating1;
    }

    public void setRating1(String rating1) {
        this.rating1 = rating1;
    }

    public String getRating2() {
        return rating2;
    }

    public void setRating2(String rating2) {
        this.rating2 = rating2;
    }

    public String getRating3() {
        return rating3;
    }

    public void setRating3(String rating3) {
        this.rating3 = rating3;
    }

    public String getRating4() {
        return rating4;
    }

    public void setRating4(String rating4) {
        this.rating4 = rating4;
    }
}
