/*
 * Pairs a KeyType with a key string for Gson and for Android Parcel transfer. In the Parcel the
 * type travels as its constant name, so reading it back depends on the KeyType constants keeping
 * the same names.
 */
package de.velleren.common.library.model.cars;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One identification key of a vehicle (FAS, ACES, ESI...) and its value.
 */
public class VehicleKey implements Parcelable {
    @Expose
    private KeyType keyType;
    @Expose
    private String keyValue;

    public VehicleKey() {
    }

    public VehicleKey(KeyType keyType, String keyValue) {
        this.keyType = keyType;
        this.keyValue = keyValue;
    }

    protected VehicleKey(Parcel in) {
        String type = in.readString();
        // A null string stands for a null keyType. Any other string must match a KeyType constant
        // exactly, or valueOf throws IllegalArgumentException; a name written by writeToParcel
        // comes back as the same constant.
        keyType = type == null ? null : KeyType.valueOf(type);
        keyValue = in.readString();
    }

    public static final Creator<VehicleKey> CREATOR = new Creator<VehicleKey>() {
        @Override
        public VehicleKey createFromParcel(Parcel in) {
            return new VehicleKey(in);
        }

        @Override
        public VehicleKey[] newArray(int size) {
            return new VehicleKey[size];
        }
    };

    public KeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the name rather than the ordinal keeps the parcel readable if constants are
        // reordered, and a null type is written as a null string.
        dest.writeString(keyType == null ? null : keyType.name());
        dest.writeString(keyValue);
    }

    @Override
    public String toString() {
        return "VehicleKey{keyType=" + keyType + ", keyValue='" + keyValue + "'}";
    }
}
