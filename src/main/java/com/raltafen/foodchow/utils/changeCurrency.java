package com.raltafen.foodchow.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class changeCurrency {

    private changeCurrency() {

    }

    /**
     * Get a double value from default locale.
     *
     * @param value the value to parse.
     * @return a double value.
     * @throws java.text.ParseException whenever string cannot be parsed.
     */
    public static double getDoubleValue(String value) throws ParseException {
        return getDoubleValue(Locale.getDefault(), value);
    }

    /**
     * Get a double value from defined locale.
     *
     * @param locale the locale to parse.
     * @param value  the value to parse.
     * @return a double value.
     * @throws java.text.ParseException whenever string cannot be parsed.
     */
    public static double getDoubleValue(Locale locale, String value) throws ParseException {

        return NumberFormat.getInstance(locale).parse(value).doubleValue();

    }

    public static void main(String[] args) throws Exception {


    }


}
