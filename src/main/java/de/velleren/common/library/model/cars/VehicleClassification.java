/*
 * Holds the identification data for one vehicle and moves it between Android components as a
 * Parcelable and through Gson by way of its @Expose fields. That data is a set of typed keys, a
 * Criteria for each of thirteen attributes (brand, model, fuel type, power and others), a taxonomy
 * string and a list of paths. getKey, setKey and containVehicleKey all work on the single
 * vehicleKeys array, which the getters also hand out. validateCriterias rewrites the "U/K"
 * placeholder to the text "null" in every criterion. The parcel constructor and writeToParcel must
 * keep the same field order.
 */
package de.velleren.common.library.model.cars;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VehicleClassification implements Parcelable {

    /**
     * The four-letter text that validateCriterias writes in place of UNKNOWN_VALUE; it is a
     * string, not a null reference, so checks against null will not catch it.
     */
    public static final String NULL = "null";
    /**
     * Compared exactly and case-sensitively in validateCriterias, so "u/k" or " U/K" are left as
     * they are.
     */
    public static final String UNKNOWN_VALUE = "U/K";
    /**
     * Returned by getTankCapacity whenever the stored capacity is 0.
     */
    private static final int DEFAULT_TANK_CAPACITY = 40;

    /**
     * May be null until setKey or setVehicleKeys runs; setKey keeps at most one entry per KeyType,
     * but setVehicleKeys accepts any array as given.
     */
    @Expose
    private VehicleKey[] vehicleKeys;

    private String rbKey = null;

    @Expose
    private Criteria brandCriteria;
    @Expose
    private Criteria modelCriteria;
    @Expose
    private Criteria fuelTypeCriteria;
    @Expose
    private Criteria powerCriteria;
    @Expose
    private Criteria yearOfManufacturingCriteria;

    @Expose
    private Criteria bodyTypeCriteria;
    @Expose
    private Criteria capacityCriteria;
    @Expose
    private Criteria buildFromCriteria;
    @Expose
    private Criteria buildToCriteria;
    @Expose
    private Criteria cylindersCriteria;
    @Expose
    private Criteria engineCriteria;
    @Expose
    private Criteria internalModelCriteria;
    @Expose
    private Criteria seriesCriteria;

    @Expose
    private String taxonomy;

    /**
     * Neither exposed nor written to the parcel, so an instance read back from a parcel starts at
     * 0 and getTankCapacity then reports DEFAULT_TANK_CAPACITY.
     */
    private int tankCapacity;

    /**
     * Initialised to an empty list before any constructor body runs; the parcel constructor relies
     * on this when readList appends into it.
     */
    @Expose
    private List<String> paths = new ArrayList<>();

    /**
     * No-argument constructor for Gson and plain creation; all criteria stay null until they are
     * set.
     */
    public VehicleClassification() {
    }

    //region Parcelable
    public static final Parcelable.Creator<VehicleClassification> CREATOR = new Parcelable.Creator<VehicleClassification>() {
        // Required by Parcelable: the framework calls this to rebuild an instance from a parcel
        // written by writeToParcel.
        @Override
        public VehicleClassification createFromParcel(Parcel parcel) {
            return new VehicleClassification(parcel);
        }

        @Override
        public VehicleClassification[] newArray(int size) {
            return new VehicleClassification[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: keys, rbKey, the thirteen
     * criteria from brand to series, taxonomy, then paths. Adding a field to one side without the
     * other shifts every later read.
     */
    protected VehicleClassification(Parcel in) {
        vehicleKeys = in.createTypedArray(VehicleKey.CREATOR);

        brandCriteria = new Criteria();
        modelCriteria = new Criteria();
        fuelTypeCriteria = new Criteria();
        powerCriteria = new Criteria();
        yearOfManufacturingCriteria = new Criteria();
        bodyTypeCriteria = new Criteria();
        capacityCriteria = new Criteria();
        buildFromCriteria = new Criteria();
        buildToCriteria = new Criteria();
        cylindersCriteria = new Criteria();
        engineCriteria = new Criteria();
        internalModelCriteria = new Criteria();
        seriesCriteria = new Criteria();

        rbKey = in.readString();
        brandCriteria = in.readParcelable(Criteria.class.getClassLoader());
        modelCriteria = in.readParcelable(Criteria.class.getClassLoader());
        fuelTypeCriteria = in.readParcelable(Criteria.class.getClassLoader());
        powerCriteria = in.readParcelable(Criteria.class.getClassLoader());
        yearOfManufacturingCriteria = in.readParcelable(Criteria.class.getClassLoader());
        bodyTypeCriteria = in.readParcelable(Criteria.class.getClassLoader());
        capacityCriteria = in.readParcelable(Criteria.class.getClassLoader());
        buildFromCriteria = in.readParcelable(Criteria.class.getClassLoader());
        buildToCriteria = in.readParcelable(Criteria.class.getClassLoader());
        cylindersCriteria = in.readParcelable(Criteria.class.getClassLoader());
        engineCriteria = in.readParcelable(Criteria.class.getClassLoader());
        internalModelCriteria = in.readParcelable(Criteria.class.getClassLoader());
        seriesCriteria = in.readParcelable(Criteria.class.getClassLoader());
        taxonomy = in.readString();
        // readList adds to the existing list, so paths ends up holding just the parcelled entries
        // on top of its empty initial list.
        in.readList(paths, String.class.getClassLoader());
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the parcel constructor field by field; every criterion is written
     * with flags 0, not with the flags passed in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(vehicleKeys, 0);

        dest.writeString(rbKey);
        dest.writeParcelable(brandCriteria, 0);
        dest.writeParcelable(modelCriteria, 0);
        dest.writeParcelable(fuelTypeCriteria, 0);
        dest.writeParcelable(powerCriteria, 0);
        dest.writeParcelable(yearOfManufacturingCriteria, 0);
        dest.writeParcelable(bodyTypeCriteria, 0);
        dest.writeParcelable(capacityCriteria, 0);
        dest.writeParcelable(buildFromCriteria, 0);
        dest.writeParcelable(buildToCriteria, 0);
        dest.writeParcelable(cylindersCriteria, 0);
        dest.writeParcelable(engineCriteria, 0);
        dest.writeParcelable(internalModelCriteria, 0);
        dest.writeParcelable(seriesCriteria, 0);
        dest.writeString(taxonomy);
        dest.writeList(paths);
    }
    //endregion

    public String getVehicleKey1() {
        // Shortcut for the FAS_IDENT key; null when that key is absent.
        return getKey(KeyType.FAS_IDENT);
    }

    /**
     * Linear scan that returns the value of the first key whose type matches. It returns null when
     * vehicleKeys is null, empty or has no such type. Example: with keys [FAS_IDENT="A"], asking
     * for FAS_IDENT returns "A", and any other type returns null.
     */
    public String getKey(KeyType keyType) {

        if (vehicleKeys != null) {
            for (VehicleKey vehicleKey : vehicleKeys) {
                if (vehicleKey.getKeyType() == keyType) {
                    return vehicleKey.getKeyValue();
                }
            }
        }
        return null;
    }

    /**
     * Changes the value of an existing key of that type in place, or else appends a new key. The
     * array is replaced only on append, so an array obtained earlier from getVehicleKeys sees
     * updated values but not appended keys. Example: with two keys, setting a third type yields a
     * new array of length 3 with the new key last.
     */
    public void setKey(KeyType keyType, String keyValue) {
        VehicleKey vehicleKey = new VehicleKey();
        vehicleKey.setKeyValue(keyValue);
        vehicleKey.setKeyType(keyType);
        if (vehicleKeys != null) {

            for (VehicleKey key : vehicleKeys) {
                if (key.getKeyType() == vehicleKey.getKeyType()) {
                    key.setKeyValue(vehicleKey.getKeyValue());
                    return;
                }
            }

            // Copies the keys into a list, adds the new key at the end, then copies everything
            // into a fresh array one element longer than before.
            List<VehicleKey> tempVechileKeys = new LinkedList<VehicleKey>(Arrays.asList(vehicleKeys));
            tempVechileKeys.add(vehicleKey);
            vehicleKeys = new VehicleKey[tempVechileKeys.size()];
            for (int i = 0; i < tempVechileKeys.size(); i++) {
                vehicleKeys[i] = tempVechileKeys.get(i);
            }
            return;
        } else {
            // First key ever set: starts a one-element array.
            vehicleKeys = new VehicleKey[1];
            vehicleKeys[0] = vehicleKey;
        }

    }

    /**
     * Returns the internal array itself, the same one getVehicleKeys returns, so changing its
     * elements changes this object.
     */
    public VehicleKey[] getAllVehicleKeys() {
        return vehicleKeys;
    }
    /**
     * True as soon as one key has the given type; false for a null or empty array.
     */
    public boolean containVehicleKey(KeyType keyType){
        boolean result = false;
        if (vehicleKeys == null) {
            return result;
        }
        for (int i = 0; i < vehicleKeys.length; i++) {
            if (vehicleKeys[i].getKeyType() == keyType) {
                result = true;
                return result;
            }
        }
        return result;
    }

    public VehicleKey[] getVehicleKeys() {
        return vehicleKeys;
    }

    public void setVehicleKeys(VehicleKey[] vehicleKeys) {
        this.vehicleKeys = vehicleKeys;
    }

    public String getRbKey() {
        return rbKey;
    }

    public void setRbKey(String rbKey) {
        this.rbKey = rbKey;
    }

    public Criteria getBrandCriteria() {
        return brandCriteria;
    }

    public void setBrandCriteria(Criteria brandCriteria) {
        this.brandCriteria = brandCriteria;
    }

    public Criteria getModelCriteria() {
        return modelCriteria;
    }

    public void setModelCriteria(Criteria modelCriteria) {
        this.modelCriteria = modelCriteria;
    }

    public Criteria getFuelTypeCriteria() {
        return fuelTypeCriteria;
    }

    public void setFuelTypeCriteria(Criteria fuelTypeCriteria) {
        this.fuelTypeCriteria = fuelTypeCriteria;
    }

    public Criteria getPowerCriteria() {
        return powerCriteria;
    }

    public void setPowerCriteria(Criteria powerCriteria) {
        this.powerCriteria = powerCriteria;
    }

    public Criteria getYearOfManufacturingCriteria() {
        return yearOfManufacturingCriteria;
    }

    public void setYearOfManufacturingCriteria(Criteria yearOfManufacturingCriteria) {
        this.yearOfManufacturingCriteria = yearOfManufacturingCriteria;
    }

    public Criteria getBodyTypeCriteria() {
        return bodyTypeCriteria;
    }

    public void setBodyTypeCriteria(Criteria bodyTypeCriteria) {
        this.bodyTypeCriteria = bodyTypeCriteria;
    }

    public Criteria getCapacityCriteria() {
        return capacityCriteria;
    }

    public void setCapacityCriteria(Criteria capacityCriteria) {
        this.capacityCriteria = capacityCriteria;
    }

    public Criteria getBuildFromCriteria() {
        return buildFromCriteria;
    }

    public void setBuildFromCriteria(Criteria buildFromCriteria) {
        this.buildFromCriteria = buildFromCriteria;
    }

    public Criteria getCylindersCriteria() {
        return cylindersCriteria;
    }

    public void setCylindersCriteria(Criteria cylindersCriteria) {
        this.cylindersCriteria = cylindersCriteria;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    /**
     * Treats 0 as unset and stores and returns 40 instead, so setTankCapacity(0) followed by this
     * getter yields 40. Any other value, negatives included, is returned unchanged.
     */
    public int getTankCapacity() {

        if (tankCapacity == 0) {

            tankCapacity = DEFAULT_TANK_CAPACITY;
        }

        return tankCapacity;
    }

    public void setTankCapacity(int tankCapacity) {
        this.tankCapacity = tankCapacity;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public String toString() {
        return "VehicleClassification{" +
                "vehicleKeys=" + Arrays.toString(vehicleKeys) +
                ", rbKey='" + rbKey + '\'' +
                ", brandCriteria=" + brandCriteria +
                ", modelCriteria=" + modelCriteria +
                ", fuelTypeCriteria=" + fuelTypeCriteria +
                ", powerCriteria=" + powerCriteria +
                ", yearOfManufacturingCriteria=" + yearOfManufacturingCriteria +
                ", bodyTypeCriteria=" + bodyTypeCriteria +
                ", capacityCriteria=" + capacityCriteria +
                ", buildFromCriteria=" + buildFromCriteria +
                ", cylindersCriteria=" + cylindersCriteria +
                ", taxonomy='" + taxonomy + '\'' +
                ", tankCapacity=" + tankCapacity +
                ", paths=" + paths +
                '}';
    }

    public Criteria getBuildToCriteria() {
        return buildToCriteria;
    }

    public void setBuildToCriteria(Criteria buildToCriteria) {
        this.buildToCriteria = buildToCriteria;
    }

    public Criteria getEngineCriteria() {
        return engineCriteria;
    }

    public void setEngineCriteria(Criteria engineCriteria) {
        this.engineCriteria = engineCriteria;
    }

    public Criteria getInternalModelCriteria() {
        return internalModelCriteria;
    }

    public void setInternalModelCriteria(Criteria internalModelCriteria) {
        this.internalModelCriteria = internalModelCriteria;
    }

    public Criteria getSeriesCriteria() {
        return seriesCriteria;
    }

    public void setSeriesCriteria(Criteria seriesCriteria) {
        this.seriesCriteria = seriesCriteria;
    }

    /**
     * For each of the thirteen criteria, replaces a value equal to "U/K" with the text "null";
     * null criteria and null values are skipped. Example: brand "U/K" and model "abc" become brand
     * "null" and model "abc". Calling it a second time changes nothing more.
     */
    public void validateCriterias() {

        if (brandCriteria != null && brandCriteria.getValue() != null && brandCriteria.getValue().equals(UNKNOWN_VALUE)) {
            brandCriteria.setValue(NULL);
        }
        if (modelCriteria != null && modelCriteria.getValue() != null && modelCriteria.getValue().equals(UNKNOWN_VALUE)) {
            modelCriteria.setValue(NULL);
        }
        if (fuelTypeCriteria != null && fuelTypeCriteria.getValue() != null && fuelTypeCriteria.getValue().equals(UNKNOWN_VALUE)) {
            fuelTypeCriteria.setValue(NULL);
        }
        if (powerCriteria != null && powerCriteria.getValue() != null && powerCriteria.getValue().equals(UNKNOWN_VALUE)) {
            powerCriteria.setValue(NULL);
        }
        if (yearOfManufacturingCriteria != null && yearOfManufacturingCriteria.getValue() != null && yearOfManufacturingCriteria.getValue().equals(UNKNOWN_VALUE)) {
            yearOfManufacturingCriteria.setValue(NULL);
        }
        if (bodyTypeCriteria != null && bodyTypeCriteria.getValue() != null && bodyTypeCriteria.getValue().equals(UNKNOWN_VALUE)) {
            bodyTypeCriteria.setValue(NULL);
        }
        if (capacityCriteria != null && capacityCriteria.getValue() != null && capacityCriteria.getValue().equals(UNKNOWN_VALUE)) {
            capacityCriteria.setValue(NULL);
        }
        if (buildFromCriteria != null && buildFromCriteria.getValue() != null && buildFromCriteria.getValue().equals(UNKNOWN_VALUE)) {
            buildFromCriteria.setValue(NULL);
        }
        if (buildToCriteria != null && buildToCriteria.getValue() != null && buildToCriteria.getValue().equals(UNKNOWN_VALUE)) {
            buildToCriteria.setValue(NULL);
        }
        if (cylindersCriteria != null && cylindersCriteria.getValue() != null && cylindersCriteria.getValue().equals(UNKNOWN_VALUE)) {
            cylindersCriteria.setValue(NULL);
        }
        if (engineCriteria != null && engineCriteria.getValue() != null && engineCriteria.getValue().equals(UNKNOWN_VALUE)) {
            engineCriteria.setValue(NULL);
        }
        if (internalModelCriteria != null && internalModelCriteria.getValue() != null && internalModelCriteria.getValue().equals(UNKNOWN_VALUE)) {
            internalModelCriteria.setValue(NULL);
        }
        if (seriesCriteria != null && seriesCriteria.getValue() != null && seriesCriteria.getValue().equals(UNKNOWN_VALUE)) {
            seriesCriteria.setValue(NULL);
        }
    }
}
