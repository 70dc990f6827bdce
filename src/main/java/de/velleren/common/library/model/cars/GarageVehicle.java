/*
 * Links one garage entry, with its owner, order and attributes, to an optional connected vehicle.
 * VIN, dongle id, keys and classification are read through that connected vehicle. They come back
 * null, or false for setKey, while no connected vehicle is attached. Static helpers keep the
 * current vehicle's id in SharedPreferences under one fixed preference name: persistId writes it,
 * retrieveId reads it and cleanId clears it.
 */
package de.velleren.common.library.model.cars;

import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.prefs.StringPreference;

import java.util.Arrays;

public class GarageVehicle {

    private static final String PREFERENCE_NAME = "currentVehicle";
    /**
     * Exposed for reading only, so an expose-filtering Gson fills it from JSON but leaves it out
     * when serializing.
     */
    @SuppressWarnings("unused")
    @Expose(serialize = false)
    private Timestamp createdDate;

    @SuppressWarnings("unused")
    @Expose
    private int orderIndex;

    @Expose
    private String vehicleId;

    @Expose
    private Attribute[] attribute;

    @Expose
    private long userId;

    /**
     * Not exposed, so it is attached locally through the two-argument constructor or
     * setConnectedVehicle.
     */
    private ConnectedVehicle connectedVehicle;

    public GarageVehicle() {
    }

    /**
     * The garage record of garageVehicle (id, owner, order, attributes) holding the given
     * connected vehicle.
     */
    public GarageVehicle(ConnectedVehicle connectedVehicle, GarageVehicle garageVehicle) {
        // The argument must be non-null; createdDate and the attribute array are shared with it,
        // not copied.
        this.createdDate = garageVehicle.createdDate;
        this.orderIndex = garageVehicle.orderIndex;
        this.vehicleId = garageVehicle.vehicleId;
        this.attribute = garageVehicle.attribute;
        this.userId = garageVehicle.userId;
        this.connectedVehicle = connectedVehicle;
    }

    /**
     * True for the empty placeholder: no garage record and no connected vehicle.
     */
    public boolean isNoVehicle() {
        return vehicleId == null && connectedVehicle == null;
    }

    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Attribute[] getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute[] attribute) {
        this.attribute = attribute;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public ConnectedVehicle getConnectedVehicle() {
        return connectedVehicle;
    }

    public void setConnectedVehicle(ConnectedVehicle connectedVehicle) {
        this.connectedVehicle = connectedVehicle;
    }

    public String getVin()
    {
        return connectedVehicle != null ? connectedVehicle.getVin() : null;
    }

    public String getDongleId()
    {
        return connectedVehicle != null ? connectedVehicle.getDongleId() : null;
    }

    public String getKey(KeyType keyType)
    {
        return connectedVehicle != null ? connectedVehicle.getKey(keyType) : null;
    }

    public boolean setKey(KeyType keyType, String key)
    {
        // Without a connected vehicle nothing is stored and false is returned; otherwise the
        // result comes from Vehicle.setKey, which returns false when no classification is set.
        if(connectedVehicle == null) {
            return false;
        }

        return connectedVehicle.setKey(keyType, key);
    }

    public VehicleClassification getVehicleClassification()
    {
        return getConnectedVehicle() != null ? getConnectedVehicle().getVehicleClassification() : null;
    }

    public static String retrieveId(SharedPreferences pref){
        // Reads through a new wrapper over the same preference name that cleanId and persistId
        // use.
        return new StringPreference(pref, PREFERENCE_NAME).get();
    }

    public static void cleanId(SharedPreferences pref){
         new StringPreference(pref, PREFERENCE_NAME).set(null);
    }

    public void persistId(SharedPreferences pref){
         // A null vehicleId here passes the same null that cleanId writes.
         new StringPreference(pref, PREFERENCE_NAME).set(getVehicleId());
    }

    @Override
    public String toString() {
        return "GarageVehicle{" +
                "createdDate=" + createdDate +
                ", orderIndex=" + orderIndex +
                ", attribute=" + Arrays.toString(attribute) +
                ", userId=" + userId +
                ", vehicleId='" + vehicleId + '\'' +
                ", connectedVehicle=" + connectedVehicle +
                '}';
    }
}
