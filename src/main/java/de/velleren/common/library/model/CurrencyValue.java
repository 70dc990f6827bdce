/*
 * Holds an amount and a currency code that Gson maps through the exposed fields and that Android
 * passes between components as a Parcelable. The Parcel code writes and reads the fields in one
 * fixed order, value first and then currency.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An amount of money and its currency code (null for the user's default currency).
 */
public class CurrencyValue implements Parcelable {
    @Expose
    private double value;
    @Expose
    private String currency;

    public CurrencyValue() {
    }

    public CurrencyValue(double value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so reordering either side would
     * corrupt both values. A null currency survives the round trip because readString gives back
     * null for a written null.
     */
    protected CurrencyValue(Parcel in) {
        value = in.readDouble();
        currency = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this creator.
     */
    public static final Creator<CurrencyValue> CREATOR = new Creator<CurrencyValue>() {
        @Override
        public CurrencyValue createFromParcel(Parcel in) {
            return new CurrencyValue(in);
        }

        @Override
        public CurrencyValue[] newArray(int size) {
            return new CurrencyValue[size];
        }
    };

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(value);
        dest.writeString(currency);
    }
}
