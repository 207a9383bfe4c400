package com.raltafen.foodchow.model;

import java.io.Serializable;

/**
 * One tax on a cart line. Serializable because it is kept inside CartOrders. The amount and the
 * percentage are text, parsed by the callers.
 */
public class Tax implements Serializable {

    private String tax_name;
    private String tax_amount;
    private String taxpercentage;

    public String getTax_name() {
        return tax_name;
    }

    public void setTax_name(String tax_name) {
        this.tax_name = tax_name;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public String getTaxpercentage() {
        return taxpercentage;
    }

    public void setTaxpercentage(String taxpercentage) {
        this.taxpercentage = taxpercentage;
    }
}
