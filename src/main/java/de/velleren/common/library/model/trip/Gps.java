/*
 * Holds one GPS fix (position, speed, altitude and a Timestamp) for Gson via the exposed fields
 * and for Android Parcels. Each way of setting the timestamp gives it serialize type 2. Distance
 * and the first/last point flags carry no @Expose, and the flags and altitude are not written to
 * the parcel, so after a parcel round trip they return to false or 0.
 */
package de.velleren.common.library.model.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.UnitOfMeasurement;

public class Gps implements Parcelable {

    /**
     * Stays null after the no-argument constructor until a setTimestamp call.
     */
    @Expose
    private Timestamp timestamp = null;
    @Expose
    private double latitude;
    @Expose
    private double longitude;
    @Expose
    private UnitOfMeasurement speed;
    @Expose
    private double altitude;

    private double distance;
    private boolean firstPoint = false;
    private boolean lastPoint = false;

    public Gps() {
        super();
    }

    /**
     * Stamps the fix with a new Timestamp and tags the speed with the unit name m.
     */
    public Gps(double latitude, double longitude, double speed) {
        super();
        timestamp = new Timestamp();
        timestamp.setSerializeType(2);
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = new UnitOfMeasurement(speed, UnitOfMeasurement.Unit.m.name());
    }

    @SuppressWarnings("unused")
    Gps(Parcel in) {
        timestamp = new Timestamp(in.readLong());
        timestamp.setSerializeType(2);
        latitude = in.readDouble();
        longitude = in.readDouble();
        speed = new UnitOfMeasurement(in.readDouble(), UnitOfMeasurement.Unit.m.name());
        distance = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed == null ? 0 : speed.getValue();
    }

    public void setSpeed(double speed) {
        this.speed = new UnitOfMeasurement(speed, UnitOfMeasurement.Unit.m.name());
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getSpeedInKmh() {
        // Treats the stored value as meters per second: 10 becomes 36 km/h; an unset speed gives
        // 0.
        return speed != null ? speed.getValue() * 3.6 : 0.0;
    }

    public void setTimestamp(final Timestamp timestamp) {
        // Expects a non-null Timestamp, since it calls setSerializeType on it directly.
        this.timestamp = timestamp;
        this.timestamp.setSerializeType(2);
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(final long timestamp) {
        this.timestamp = new Timestamp(timestamp);
        this.timestamp.setSerializeType(2);
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public boolean isFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(final boolean firstPoint) {
        this.firstPoint = firstPoint;
    }

    public boolean isLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(final boolean lastPoint) {
        this.lastPoint = lastPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Needs a timestamp to be set first; a null speed is written as 0, which reads back as a
        // speed of 0 tagged m.
        dest.writeLong(timestamp.getMiliseconds());
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(speed != null ? speed.getValue() : 0);
        dest.writeDouble(distance);
    }

    public static final Creator<Gps> CREATOR = new Creator<Gps>() {
        @Override
        public Gps createFromParcel(final Parcel in) {
            return new Gps(in);
        }

        @Override
        public Gps[] newArray(final int size) {
            return new Gps[size];
        }
    };
}
