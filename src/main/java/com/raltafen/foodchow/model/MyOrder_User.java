/*
 * Data holder for one row of order history, filled through setters. Every value is text as
 * received. payment_method has a setter but no getter, so it cannot be read back through this
 * class.
 */
package com.raltafen.foodchow.model;

/**
 * One order in the user's order history. item_List and deal_name start as "" because an order may
 * have no item list or no deal, and the list compares them with "".
 */
public class MyOrder_User {

    private String shop_Name;
    private String shop_id;
    private String order_id;
    private String order_time;
    /**
     * The amount as text; the currency is kept apart in its own field.
     */
    private String total_bill;
    private String currency;
    private String payment_method;
    /**
     * The status is stored as text exactly as received; nothing here maps it to a fixed set.
     */
    private String order_status;
    private String delivery_method;
    /**
     * The "" start holds only until a setter runs; setItem_List or setDeal_name with null makes
     * the getter return null.
     */
    private String item_List = "";
    private String deal_name = "";

    public String getShop_Name() {
        return shop_Name;
    }

    public void setShop_Name(String shop_Name) {
        this.shop_Name = shop_Name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getTotal_bill() {
        return total_bill;
    }

    public void setTotal_bill(String total_bill) {
        this.total_bill = total_bill;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getDelivery_method() {
        return delivery_method;
    }

    public void setDelivery_method(String delivery_method) {
        this.delivery_method = delivery_method;
    }

    public String getItem_List() {
        return item_List;
    }

    public void setItem_List(String item_List) {
        this.item_List = item_List;
    }

    public String getDeal_name() {
        return deal_name;
    }

    public void setDeal_name(String deal_name) {
        this.deal_name = deal_name;
    }
}
