/*
 * Extends the base vehicle with account, image URLs, calibration, revision, deletion state and
 * dongle id, plus three unexposed local-only fields for sync bookkeeping. A copy constructor lifts
 * a plain Vehicle into this type, and a static factory builds a fully populated fixture. Parceling
 * is inherited from Vehicle, so a parcel carries only the base fields and unparcels as a plain
 * Vehicle.
 */
package de.velleren.common.library.model.cars;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectedVehicle extends Vehicle {

    @Expose
    private long accountId;

    @Expose
    private String imageUrl;

    @Expose
    private String thumbnailUrl;

    @Expose
    private Calibration vehicleCalibration;

    @SerializedName("_rev")
    private int rev;

    @Expose
    @SerializedName("_deleted")
    private boolean deleted;

    @Expose
    private String dongleId;

    /**
     * Local only - not online or offline
     */
    private boolean newVehicle = false;
    /**
     * Local only - not online or offline
     */
    private long timestampSync = -1;
    /**
     * Local only - not online or offline
     */
    private boolean modified = false;

    public ConnectedVehicle() {

    }

    /**
     * Copies five base fields and leaves manualVin false and every field of this class at its
     * default; the classification object is shared, not cloned.
     */
    public ConnectedVehicle(Vehicle vehicle) {
        setVehicleClassification(vehicle.getVehicleClassification());
        // getName falls back to getBaseCarInfo, so a source vehicle without a name gives this copy
        // a stored name such as "Brand Model 2015".
        setName(vehicle.getName());
        setVin(vehicle.getVin());
        setRegistration(vehicle.getRegistration());
        setVehicleId(vehicle.getVehicleId());
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        // Falls back to imageUrl when the thumbnail is null or empty: thumbnail "" with image
        // "a.png" returns "a.png", and with both null the result is null.
        return thumbnailUrl != null && !TextUtils.isEmpty(thumbnailUrl) ? thumbnailUrl : imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Calibration getVehicleCalibration() {
        return vehicleCalibration;
    }

    @SuppressWarnings("unused")
    public void setVehicleCalibration(Calibration vehicleCalibration) {
        this.vehicleCalibration = vehicleCalibration;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getDongleId() {
        return dongleId;
    }

    public void setDongleId(String dongleId) {
        this.dongleId = dongleId;
    }

    public boolean isNewVehicle() {
        return newVehicle;
    }

    public void setNewVehicle(boolean newVehicle) {
        this.newVehicle = newVehicle;
    }

    public long getTimestampSync() {
        return timestampSync;
    }

    public void setTimestampSync(long timestampSync) {
        this.timestampSync = timestampSync;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Builds a test vehicle whose classification fields hold placeholder strings, an FAS_IDENT key
     * and tank capacity 50; the userId argument becomes the account id.
     */
    public static ConnectedVehicle getTestConnectedVehicle(long userId, String vehicleId) {

        VehicleClassification vehicleClassification = new VehicleClassification();
        vehicleClassification.setKey(KeyType.FAS_IDENT, "rbkey");
        Criteria brandCriteria = new Criteria();
        brandCriteria.setValue("Brand");
        vehicleClassification.setBrandCriteria(brandCriteria);
        Criteria modelCriteria = new Criteria();
        modelCriteria.setValue("Model");
        vehicleClassification.setModelCriteria(modelCriteria);
        Criteria bodyTypeCriteria = new Criteria();
        bodyTypeCriteria.setValue("Body");
        vehicleClassification.setBodyTypeCriteria(bodyTypeCriteria);
        Criteria buildFromCriteria = new Criteria();
        buildFromCriteria.setValue("BuildFrom");
        vehicleClassification.setBuildFromCriteria(buildFromCriteria);
        Criteria capacityCriteria = new Criteria();
        capacityCriteria.setValue("Capacity");
        vehicleClassification.setCapacityCriteria(capacityCriteria);
        Criteria fuelTypeCriteria = new Criteria();
        fuelTypeCriteria.setValue("FuelType");
        vehicleClassification.setFuelTypeCriteria(fuelTypeCriteria);
        Criteria powerCriteria = new Criteria();
        powerCriteria.setValue("Power");
        vehicleClassification.setPowerCriteria(powerCriteria);
        vehicleClassification.setTankCapacity(50);
        vehicleClassification.setTaxonomy("Taxonomy");
        Criteria yearOfManufacturingCriteria = new Criteria();
        yearOfManufacturingCriteria.setValue("2015");
        vehicleClassification.setYearOfManufacturingCriteria(yearOfManufacturingCriteria);

        ConnectedVehicle vehicle = new ConnectedVehicle();
        vehicle.setVehicleClassification(vehicleClassification);
        vehicle.setVin("vin");
        vehicle.setAccountId(userId);
        vehicle.setVehicleId(vehicleId);
        vehicle.setName("No name");
        return vehicle;
    }

    @Override
    public String toString() {
        // Lists only this class's fields, without thumbnailUrl and without any field inherited
        // from Vehicle.
        return "ConnectedVehicle{" +
                "accountId=" + accountId +
                ", imageUrl='" + imageUrl + '\'' +
                ", vehicleCalibration=" + vehicleCalibration +
                ", rev=" + rev +
                ", deleted=" + deleted +
                ", dongleId='" + dongleId + '\'' +
                ", newVehicle=" + newVehicle +
                ", timestampSync=" + timestampSync +
                ", modified=" + modified +
                '}';
    }
}
