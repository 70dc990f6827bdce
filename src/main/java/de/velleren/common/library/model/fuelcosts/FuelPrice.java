/*
 * A fuel price amount and its currency, mapped to JSON fields named value and currency.
 */
package de.velleren.common.library.model.fuelcosts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuelPrice {

    /**
     * Stored as float, so the amount keeps only about seven significant digits.
     */
    @Expose
    @SerializedName(value = "value")
    private float value;

    public float getValue() {
        return value;
    }

    @Expose
    @SerializedName(value = "currency")
    private String currency;

    public String getCurrency() {
        return currency;
    }
}
