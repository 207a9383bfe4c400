/*
 * Holds a restaurant id, a hint text for search results and a distance text, all as mutable
 * Strings.
 */
package com.raltafen.foodchow.model;

public class SearchRestaurant {

    String restaurantId;

    String restaurantHint;

    /**
     * Distance is kept as display text, with no unit or numeric type.
     */
    String restDistance;

    public String getRestDistance() {
        return restDistance;
    }

    public void setRestDistance(String restDistance) {
        this.restDistance = restDistance;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantHint() {
        return restaurantHint;
    }

    public void setRestaurantHint(String restaurantHint) {
        this.restaurantHint = restaurantHint;
    }
}
