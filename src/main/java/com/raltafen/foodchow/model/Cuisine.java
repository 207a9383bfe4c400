package com.raltafen.foodchow.model;

import java.io.Serializable;

/**
 * A cuisine with the number of restaurants that serve it. Serializable because the list travels
 * to the filter screen as an intent extra.
 */
public class Cuisine implements Serializable {

    private String id;
    private String name;
    private String totalcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }
}
