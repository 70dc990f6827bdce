/*
 * Base vehicle model holding an id, VIN, classification, registration and a user-given name. Gson
 * serializes it through its exposed fields, and Android passes it between components as a
 * Parcelable. When no name is set, getName builds one from the classification's brand, model and
 * year. Keys are stored in the classification, so key access returns null or false while the
 * classification is null.
 */
package de.velleren.common.library.model.cars;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import timber.log.Timber;

public class Vehicle implements Parcelable {

    @Expose
    private String vehicleId;

    @Expose
    private String vin;

    /**
     * Not written to the parcel, so it reads false after unparceling.
     */
    private boolean manualVin;

    @Expose
    private VehicleClassification vehicleClassification;

    @Expose
    private String registration;

    @Expose
    private String name;

    public Vehicle() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other mixes up values.
     */
    protected Vehicle(Parcel in) {
        vehicleId = in.readString();
        vin = in.readString();
        vehicleClassification = in.readParcelable(VehicleClassification.class.getClassLoader());
        registration = in.readString();
        name = in.readString();
    }

    private static String getOptionalValue(Criteria criteria) {
        // A null criteria or a null value both become "", so missing parts leave only spaces in
        // getBaseCarInfo.
        return criteria == null || criteria.getValue() == null ? "" : criteria.getValue();
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public VehicleClassification getVehicleClassification() {
        return vehicleClassification;
    }

    public void setVehicleClassification(VehicleClassification vehicleClassification) {
        this.vehicleClassification = vehicleClassification;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public boolean isManualVin() {
        return manualVin;
    }

    public void setManualVin(boolean manualVin) {
        this.manualVin = manualVin;
    }

    public String getName() {
        // An empty or null name falls back to the generated description, so this can return ""
        // when there is also no classification.
        return TextUtils.isEmpty(name) ? getBaseCarInfo() : name;
    }

    /**
     * @param name user defined name
     */
    public void setName(String name) {
        this.name = name;
    }

    public static final String KEY_VEHICLE_ID = "key_vehicle_id";
    public static final String KEY_VEHICLE_VIN = "key_vehicle_vin";

    public String getKey(KeyType keyType) {
        return vehicleClassification != null ? vehicleClassification.getKey(keyType) : null;
    }

    public boolean setKey(KeyType keyType, String key) {
        if (vehicleClassification == null) {
            // Returns false without a classification; otherwise the key is stored there and true
            // is returned.
            return false;
        }

        vehicleClassification.setKey(keyType, key);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehicleId);
        dest.writeString(vin);
        dest.writeParcelable(vehicleClassification, 0);
        dest.writeString(registration);
        dest.writeString(name);
    }

    public String getBaseCarInfo() {
        String car = "";
        VehicleClassification vehicleClassification = this.vehicleClassification;
        if (vehicleClassification != null) {
            try {
                // Joins brand, model and year with single spaces and drops a year that begins with
                // "0": "VW", "Golf", "2015" gives "VW Golf 2015", while year "0000" gives "VW Golf
                // " with a trailing space.
                car = getOptionalValue(this.vehicleClassification.getBrandCriteria()) + " "
                        + getOptionalValue(this.vehicleClassification.getModelCriteria()) + " "
                        + (getOptionalValue(this.vehicleClassification.getYearOfManufacturingCriteria()).startsWith("0") ?
                        "" : getOptionalValue(this.vehicleClassification.getYearOfManufacturingCriteria()));

            } catch (NullPointerException e) {
                // If building the string throws, car keeps "" and the error is only logged.
                Timber.i(e, "One of the fields[brand/model/year] is null! That shouldn't happen! " + this.vehicleClassification);
            }
        }

        return car;

    }

    @Override
    public String toString() {
        return "Vehicle{" +
                "vehicleId='" + vehicleId + '\'' +
                ", vin='" + vin + '\'' +
                ", manualVin=" + manualVin +
                ", vehicleClassification=" + vehicleClassification +
                ", registration='" + registration + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
