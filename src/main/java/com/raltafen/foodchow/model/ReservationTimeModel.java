/*
 * Data holder for one day's booking hours. Every value is text, and slots pair openTimeN with
 * closeTimeN by their number.
 */
package com.raltafen.foodchow.model;

/**
 * Table-booking hours of one day: up to three open/close slots and the "0"/"1" flag is24hours.
 */
public class ReservationTimeModel {

    private String openTime1;
    /**
     * Slots 2 and 3 stay null unless their setters are called, so readers need a null check.
     */
    private String openTime2;
    private String openTime3;
    private String closeTime1;
    private String closeTime2;
    private String closeTime3;
    /**
     * Read and written through getis24hours and setis24hours, which do not follow the usual bean
     * naming.
     */
    private String is24hours;

    public String getOpenTime1() {
        return openTime1;
    }

    public void setOpenTime1(String openTime1) {
        this.openTime1 = openTime1;
    }

    public String getOpenTime2() {
        return openTime2;
    }

    public void setOpenTime2(String openTime2) {
        this.openTime2 = openTime2;
    }

    public String getOpenTime3() {
        return openTime3;
    }

    public void setOpenTime3(String openTime3) {
        this.openTime3 = openTime3;
    }

    public String getCloseTime1() {
        return closeTime1;
    }

    public void setCloseTime1(String closeTime1) {
        this.closeTime1 = closeTime1;
    }

    public String getCloseTime2() {
        return closeTime2;
    }

    public void setCloseTime2(String closeTime2) {
        this.closeTime2 = closeTime2;
    }

    public String getCloseTime3() {
        return closeTime3;
    }

    public void setCloseTime3(String closeTime3) {
        this.closeTime3 = closeTime3;
    }

    public String getis24hours() {
        return is24hours;
    }

    public void setis24hours(String is24hours) {
        this.is24hours = is24hours;
    }
}
