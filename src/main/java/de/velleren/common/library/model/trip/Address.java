/*
 * Holds one place (address text, GPS fix, place name, time and odometer reading) and moves it
 * through Gson via the exposed fields and as an Android Parcel. Every constructor gives the
 * timestamp serialize type 2, and the two value constructors build the mileage from that same
 * timestamp object. writeToParcel and the Parcel constructor must handle the same five values in
 * the same order.
 */
package de.velleren.common.library.model.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;

public class Address implements Parcelable {
    @Expose
    private String address;

    @Expose
    private Gps location;

    @Expose
    private String locationName;

    @Expose
    private Timestamp timestamp;

    @Expose
    private Mileage mileage;

    /**
     * The mileage and timestamp made here are separate objects, unlike in the other two
     * constructors.
     */
    public Address() {
        address = null;
        location = null;
        locationName = null;
        mileage = new Mileage();
        timestamp = new Timestamp();
        timestamp.setSerializeType(2);
    }

    public Address(final String address, final Gps location, final String locationName, final double mileage) {
        this.address = address;
        this.location = location;
        this.locationName = locationName;
        timestamp = new Timestamp();
        timestamp.setSerializeType(2);
        this.mileage = new Mileage(timestamp, mileage);
    }

    @SuppressWarnings("unused")
    Address(Parcel in) {
        address = in.readString();
        location = in.readParcelable(Gps.class.getClassLoader());
        locationName = in.readString();
        timestamp = in.readParcelable(Timestamp.class.getClassLoader());
        timestamp.setSerializeType(2);
        mileage = new Mileage(timestamp, in.readDouble());
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Gps getLocation() {
        return location;
    }

    public void setLocation(Gps location) {
        this.location = location;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getMileage(final Odometer.Unit unit) {
        return mileage.getMileage(unit);
    }

    public void setMileage(final double mileage, Odometer.Unit unit) {
        // The Odometer keeps the caller's unit; getMileage then asks the Mileage for whichever
        // unit it needs.
        this.mileage.setMileage(new Odometer(mileage, unit));
    }

    public Timestamp getTimestamp() {
        // A null timestamp, as after setTimestamp(null), is replaced by Timestamp(0L) and kept, so
        // this never returns null.
        if (timestamp == null) {
            timestamp = new Timestamp(0L);
        }
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(locationName);
        dest.writeParcelable(timestamp, 0);
        // Mileage crosses the parcel in meters, matching the double the Parcel constructor reads
        // last.
        dest.writeDouble(mileage.getMileage(Odometer.Unit.METER));
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(final Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(final int size) {
            return new Address[size];
        }
    };
}
