/*
 * Represents one timestamped trip sample, combining GPS, accelerator and dongle readings with the
 * user trip UUID, user and vehicle it belongs to; Gson handles the fields marked with @Expose,
 * under the JSON names given where they differ. Both constructors and both setTimestamp overloads
 * set the timestamp's serialize type to 2, so the timeslot is written in one format. The copy
 * constructor instead shares the source's Timestamp. Static helpers keep two independent last-sync
 * times in SharedPreferences, one for samples and one for refuel samples, stored as milliseconds.
 */
package de.velleren.common.library.model.trip;

import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.velleren.common.library.model.MainModel;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.prefs.LongPreference;

import java.util.Calendar;

public class TripSample extends MainModel {

    /**
     * Preference keys for the two last-sync times; keeping them separate lets sample sync and
     * refuel sync advance independently.
     */
    public static final String KEY_PREFS_LAST_SYNC_SAMPLES = "KEY_PREFS_LAST_SYNC_SAMPLES";
    public static final String KEY_PREFS_LAST_SYNC_REFUEL_SAMPLES = "KEY_PREFS_LAST_SYNC_REFUEL_SAMPLES";

    public TripSample(long timestampMillis, String userTripUUID, String userId, String vehicleId, Gps gps, Accelerator accelerator, DongleData dongleData) {
        // The creation time comes from the current clock, not from timestampMillis, so a sample
        // built later for an older reading still gets a creation time of now.
        timestampCreated = Calendar.getInstance().getTimeInMillis();
        this.userTripUUID = userTripUUID;
        this.userId = userId;
        this.vehicleId = vehicleId;
        timestamp = new Timestamp(timestampMillis);
        this.gps = gps;
        this.accelerator = accelerator;
        this.dongleData = dongleData;
        // Runs after the Timestamp is built; without it this sample's timeslot would not get the
        // serialize type that every other timestamp setter applies.
        timestamp.setSerializeType(2);
    }

    /**
     * Creates new TripSample with a default timestamp
     */
    public TripSample(String userTripUUID, String userId, String vehicleId) {
        timestampCreated = Calendar.getInstance().getTimeInMillis();
        timestamp = new Timestamp();
        this.userTripUUID = userTripUUID;
        this.userId = userId;
        this.vehicleId = vehicleId;
        timestamp.setSerializeType(2);
    }

    /**
     * Copy constructor
     */
    public TripSample(TripSample sample) {
        // Copies references, not objects: the new sample shares its Timestamp, Gps, Accelerator
        // and DongleData instances with the source, so mutating one through either sample affects
        // both.
        id = sample.id;
        timestampCreated = sample.timestampCreated;
        timestampModified = sample.timestampModified;
        timestampDeleted = sample.timestampDeleted;
        tripSampleId = sample.tripSampleId;
        userTripUUID = sample.userTripUUID;
        timestamp = sample.timestamp;
        gps = sample.gps;
        accelerator = sample.accelerator;
        dongleData = sample.dongleData;
        tripOrderNumber = sample.tripOrderNumber;
        userId = sample.userId;
        vehicleId = sample.vehicleId;
    }

    public static void setLastSync(SharedPreferences sharedPreferences, Timestamp timestamp) {
        // Stores the timestamp as a long in milliseconds; a null timestamp throws here, since it
        // is dereferenced before anything is written.
        LongPreference pref = new LongPreference(sharedPreferences, KEY_PREFS_LAST_SYNC_SAMPLES);
        pref.set(timestamp.getMiliseconds());
    }

    public static Timestamp getLastSync(SharedPreferences sharedPreferences) {
        LongPreference pref = new LongPreference(sharedPreferences, KEY_PREFS_LAST_SYNC_SAMPLES);
        // Returns null when no value has been stored yet, so callers must handle a first sync with
        // no stored time.
        return pref.isSet() ? new Timestamp(pref.get()) : null;
    }

    public static void setLastRefuelSync(SharedPreferences sharedPreferences, Timestamp timestamp) {
        // Same as setLastSync but under the refuel key, so writing one never changes the other.
        LongPreference pref = new LongPreference(sharedPreferences, KEY_PREFS_LAST_SYNC_REFUEL_SAMPLES);
        pref.set(timestamp.getMiliseconds());
    }

    public static Timestamp getLastRefuelSync(SharedPreferences sharedPreferences) {
        LongPreference pref = new LongPreference(sharedPreferences, KEY_PREFS_LAST_SYNC_REFUEL_SAMPLES);
        return pref.isSet() ? new Timestamp(pref.get()) : null;
    }

    public String getTripSampleId() {
        return tripSampleId;
    }

    public void setTripSampleId(String tripSampleId) {
        this.tripSampleId = tripSampleId;
    }

    public String getUserTripUUID() {
        return userTripUUID;
    }

    public void setUserTripUUID(String userTripUUID) {
        this.userTripUUID = userTripUUID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        // The passed Timestamp object itself is changed by setSerializeType, so a caller that
        // reuses it sees the new type too; null throws here.
        this.timestamp = timestamp;
        this.timestamp.setSerializeType(2);
    }

    public void setTimestamp(long miliseconds) {
        this.timestamp = new Timestamp(miliseconds);
        timestamp.setSerializeType(2);
    }

    public Gps getGps() {
        return gps;
    }

    public void setGps(Gps gps) {
        this.gps = gps;
    }

    public Accelerator getAcceleration() {
        return accelerator;
    }

    public void setAcceleration(Accelerator accelerator) {
        this.accelerator = accelerator;
    }

    public DongleData getDongleData() {
        return dongleData;
    }

    public void setDongleData(DongleData dongleData) {
        this.dongleData = dongleData;
    }

    public long getTripOrderNumber() {
        return tripOrderNumber;
    }

    public void setTripOrderNumber(long tripOrderNumber) {
        this.tripOrderNumber = tripOrderNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Read and written under the JSON name dongle.
     */
    @SerializedName("dongle")
    @Expose
    private DongleData dongleData;

    /**
     * Read and written under the JSON name timeslot.
     */
    @SerializedName("timeslot")
    @Expose
    private Timestamp timestamp;

    @Expose
    private Gps gps;

    @Expose
    private Accelerator accelerator;

    // Order of this sample within its trip.
    @Expose
    private long tripOrderNumber;

    /**
     * ID of the associated user
     */
    @Expose
    private String userId;

    /**
     * ID of the associated vehicle
     */
    @Expose
    private String vehicleId;

    /**
     * UUID of the associated UserTrip
     */
    @Expose
    private String userTripUUID;

    /**
     * ID of the tripSample
     */
    @Expose(serialize = false)
    @SerializedName("id")
    private String tripSampleId;

}
