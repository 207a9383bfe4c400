package com.raltafen.foodchow.model;

/**
 * Opening hours of a shop for one day. dayName is the short day name that SimpleDateFormat("EE")
 * gives (e.g. "Mon"); hrsDay (open 24 hours) and closeDay (closed that day) are "1" or "0" and are
 * read with Integer.parseInt. The times are "hh:mm a" strings; an unused slot is empty or "null".
 */
public class ShopTimings {

    private String dayName;
    private String hrsDay;
    private String closeDay;
    private String openTime1;
    private String closeTime1;
    private String openTime2;
    private String closeTime2;
    private String openTime3;
    private String closeTime3;

    public ShopTimings(String dayName, String hrsDay, String closeDay, String openTime1, String closeTime1, String openTime2, String closeTime2, String openTime3, String closeTime3) {
        this.dayName = dayName;
        this.hrsDay = hrsDay;
        this.closeDay = closeDay;
        this.openTime1 = openTime1;
        this.closeTime1 = closeTime1;
        this.openTime2 = openTime2;
        this.closeTime2 = closeTime2;
        this.openTime3 = openTime3;
        this.closeTime3 = closeTime3;
    }

    public String getDayName() {
        return dayName;
    }

    public String getHrsDay() {
        return hrsDay;
    }

    public String getCloseDay() {
        return closeDay;
    }

    public String getOpenTime1() {
        return openTime1;
    }

    public String getCloseTime1() {
        return closeTime1;
    }

    public String getOpenTime2() {
        return openTime2;
    }

    public String getCloseTime2() {
        return closeTime2;
    }

    public String getOpenTime3() {
        return openTime3;
    }

    public String getCloseTime3() {
        return closeTime3;
    }
}
