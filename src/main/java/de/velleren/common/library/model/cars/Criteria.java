/*
 * Holds a value and code pair that Gson maps from JSON and that Android passes as a Parcelable.
 * isValid reports whether the value has visible text, and the Parcel methods write and read value
 * before code in one fixed order.
 */
package de.velleren.common.library.model.cars;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One criterion of a vehicle classification: the shown value and the catalogue code.
 */
public class Criteria implements Parcelable {
    @Expose
    private String value;
    @Expose
    private String code;

    public Criteria() {
    }

    public Criteria(String value, String code) {
        this.value = value;
        this.code = code;
    }

    /**
     * Reads value and then code, matching writeToParcel, and null strings come back as null.
     */
    protected Criteria(Parcel in) {
        value = in.readString();
        code = in.readString();
    }

    public static final Creator<Criteria> CREATOR = new Creator<Criteria>() {
        @Override
        public Criteria createFromParcel(Parcel in) {
            return new Criteria(in);
        }

        @Override
        public Criteria[] newArray(int size) {
            return new Criteria[size];
        }
    };

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A criteria is worth showing when it holds a non-empty value.
     */
    public boolean isValid() {
        // Trimming makes whitespace-only values invalid: null gives false, "  " gives false and "
        // A " gives true.
        return value != null && value.trim().length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(code);
    }

    @Override
    public String toString() {
        return "Criteria{value='" + value + "', code='" + code + "'}";
    }
}
