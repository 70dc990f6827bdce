/*
 * Holds one drive of a vehicle: its start and end addresses, sample counters, speeds, fuel and
 * cost values, timings, and the sync state inherited from SyncObject. It travels between Android
 * components as a Parcelable and to JSON through Gson's @Expose and @SerializedName annotations.
 * The private Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order. Mileage, miles per gallon and trip time are computed on each call from the odometer
 * readings and timestamps in the two addresses, so both addresses must be set first. The static
 * setLastSync/getLastSync pair keeps the time of the last trip sync in SharedPreferences.
 */
package de.velleren.common.library.model.trip;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.CurrencyValue;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.SyncObject;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.UnitOfMeasurement;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.prefs.LongPreference;
import de.velleren.common.library.tools.Tools;

import java.util.List;

public class Trip extends SyncObject implements Parcelable, TriplogModel {
    public static final String KEY_TRIP_UUID = "KEY_TRIP_UUID";
    public static final String KEY_PREFS_LAST_SYNC_TRIPS = "KEY_PREFS_LAST_SYNC_TRIPS";
    /**
     * Miles per kilometre; the getters multiply a kilometre figure by it, so 100 km gives about
     * 62.137 miles.
     */
    public static final double KM_TO_MILES = 0.6213711899999994;
    /**
     * US gallons per litre, used by getAverageFuelConsumptionGalons to turn the stored litre
     * figure into gallons.
     */
    public static final double LITER_TO_GALLON = 0.264;
    public static final double LPKM_TO_MGP = 235.21458333333334;

    /**
     * Rebuilds a Trip through the private Parcel constructor, which reads the values in the order
     * writeToParcel writes them.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    @Expose(serialize = false)
    @SerializedName(value = "id")
    private String tripId;
    @Expose
    private String userTripUUID;
    @Expose
    private long numberOfSamples;
    @Expose
    private Address startAddress;
    @Expose
    private Address endAddress;
    @Expose
    private int drivingIndex;
    @Expose
    private int co2Emissions;
    @Expose
    private CurrencyValue aggregatedCosts;
    @Expose
    private CapacityValue totalConsumption;
    @Expose
    private long drivingTime;
    @Expose
    private SpeedValue maxSpeed;
    @Expose
    private SpeedValue averageSpeed;
    @Expose
    private UnitOfMeasurement averageFuelConsumption;
    @Expose
    private String note;
    @Expose
    private int occasion;
    @Expose
    private String vehicleId;
    @Expose
    private String userId;
    /**
     * Not exposed to Gson, so it only survives a Parcel round trip and is never part of the JSON.
     */
    private long sampleCounter;
    @Expose
    @SerializedName(value = "manual")
    private Boolean isManual;
    @Expose
    private long standingTime;
    @Expose
    private long pauseTime;
    /**
     * Neither exposed nor parcelled, so the list is lost on both JSON and Parcel round trips and
     * stays null until setRefuelings is called.
     */
    private List<Refueling> refuelings = null;
    private boolean calculated = false;
    /**
     * Defaults to zero metres, so getDistanceKm returns 0 for a new trip rather than relying on
     * its null branch.
     */
    @Expose
    private DistanceValue distance = new DistanceValue(0, DistanceValue.Unit.METER);
    private long avgSpeedCount = 0;
    private float fuelPrice = 0.0f;

    /**
     * Reads in exactly the order writeToParcel writes; moving, adding or removing a read without
     * the matching write shifts every later value.
     */
    private Trip(Parcel in) {
        tripId = in.readString();
        userTripUUID = in.readString();
        numberOfSamples = in.readLong();
        startAddress = in.readParcelable(Address.class.getClassLoader());
        endAddress = in.readParcelable(Address.class.getClassLoader());
        drivingIndex = in.readInt();
        co2Emissions = in.readInt();
        aggregatedCosts = in.readParcelable(CurrencyValue.class.getClassLoader());
        totalConsumption = in.readParcelable(CapacityValue.class.getClassLoader());
        drivingTime = in.readLong();
        maxSpeed = in.readParcelable(SpeedValue.class.getClassLoader());
        averageSpeed = in.readParcelable(SpeedValue.class.getClassLoader());
        // Only the numeric value is parcelled, so the consumption always comes back in the litre
        // unit, and a null value comes back as 0.
        averageFuelConsumption = new UnitOfMeasurement(in.readDouble(), CapacityValue.Unit.LITER.name());
        note = in.readString();
        occasion = in.readInt();
        vehicleId = in.readString();
        // deleted is parcelled twice, as a byte here and as an int near the end; the later int
        // read is the value that remains.
        deleted = in.readByte() != 0;
        userId = in.readString();
        sampleCounter = in.readLong();
        isManual = (Boolean) in.readValue(Boolean.class.getClassLoader());
        calculated = in.readByte() != 0;
        distance = in.readParcelable(DistanceValue.class.getClassLoader());
        standingTime = in.readLong();
        pauseTime = in.readLong();
        avgSpeedCount = in.readLong();
        fuelPrice = in.readFloat();
        // writeToParcel stores the modified time as plain milliseconds, so it is rebuilt into a
        // Timestamp here.
        modified = new Timestamp(in.readLong());
        rev = in.readInt();
        deleted = in.readInt() == 1;
        timestampSync = in.readLong();
    }

    /**
     * Starts a new trip with a fresh UUID, empty start and end addresses, the manual flag false, a
     * zero km/h average speed and the current time as modified; consumption, costs and max speed
     * stay null.
     */
    public Trip(String vehicleId) {
        super();
        modified = new Timestamp();
        userTripUUID = Tools.getUUID();
        startAddress = new Address();
        endAddress = new Address();
        isManual = false;
        this.vehicleId = vehicleId;
        averageSpeed = new SpeedValue(0, SpeedValue.Unit.KILOMETERS_PER_HOUR);
    }

    public static void setLastSync(SharedPreferences tripPrefs, Timestamp lastSync) {
        // The setting lives under KEY_PREFS_LAST_SYNC_TRIPS; lastSync must be non-null because its
        // milliseconds are read directly.
        LongPreference lastSyncPref = new LongPreference(tripPrefs, KEY_PREFS_LAST_SYNC_TRIPS);
        lastSyncPref.set(lastSync.getMiliseconds());
    }

    public static Timestamp getLastSync(SharedPreferences tripPrefs) {
        LongPreference lastSyncPref = new LongPreference(tripPrefs, KEY_PREFS_LAST_SYNC_TRIPS);
        // Returns null when no sync time has been stored yet, so callers must treat null as never
        // synced.
        return lastSyncPref.isSet() ? new Timestamp(lastSyncPref.get()) : null;
    }

    /**
     * @return the tripId
     */
    public String getTripId() {
        return tripId;
    }

    /**
     * @param tripId the tripId to set
     */
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /**
     * @return the userTripUUID
     */
    public String getUserTripUUID() {
        return userTripUUID;
    }

    /**
     * @param userTripUUID the userTripUUID to set
     */
    public void setUserTripUUID(String userTripUUID) {
        this.userTripUUID = userTripUUID;
    }

    /**
     * @return the numberOfSamples
     */
    public long getNumberOfSamples() {
        return numberOfSamples;
    }

    /**
     * @param numberOfSamples the numberOfSamples to set
     */
    public void setNumberOfSamples(long numberOfSamples) {
        this.numberOfSamples = numberOfSamples;
    }

    /**
     * @return the startAddress
     */
    public Address getStartAddress() {
        return startAddress;
    }

    /**
     * @param startAddress the startAddress to set
     */
    public void setStartAddress(Address startAddress) {
        // Before storing, switches the address's timestamp to serialize type 2, so every start
        // address set here carries that setting; null is stored as is. setEndAddress does the same
        // for the end address.
        if (startAddress != null) {
            startAddress.getTimestamp().setSerializeType(2);
        }
        this.startAddress = startAddress;

    }

    /**
     * @return the endAddress
     */
    public Address getEndAddress() {
        return endAddress;
    }

    /**
     * @param endAddress the endAddress to set
     */
    public void setEndAddress(Address endAddress) {
        if (endAddress != null) {
            endAddress.getTimestamp().setSerializeType(2);
        }
        this.endAddress = endAddress;
    }

    /**
     * @return the drivingIndex
     */
    public int getDrivingIndex() {
        return drivingIndex;
    }

    /**
     * @param drivingIndex the drivingIndex to set
     */
    public void setDrivingIndex(int drivingIndex) {
        this.drivingIndex = drivingIndex;
    }

    /**
     * @return the co2Emissions
     */
    public int getCo2Emissions() {
        return co2Emissions;
    }

    /**
     * @param co2Emissions the co2Emissions to set
     */
    public void setCo2Emissions(int co2Emissions) {
        this.co2Emissions = co2Emissions;
    }

    /**
     * @return the aggregatedCosts
     */
    public CurrencyValue getAggregatedCosts() {
        return aggregatedCosts;
    }

    /**
     * @param aggregatedCosts the aggregatedCosts to set
     */
    public void setAggregatedCosts(CurrencyValue aggregatedCosts) {
        this.aggregatedCosts = aggregatedCosts;
    }

    /**
     * @return the totalConsumption
     */
    public CapacityValue getTotalConsumption() {
        // Never returns null: an unset consumption comes back as a new 0-litre value, which is not
        // stored in the field.
        return totalConsumption == null ? new CapacityValue(0, CapacityValue.Unit.LITER) : totalConsumption;
    }

    /**
     * @param totalConsumption the totalConsumption to set
     */
    public void setTotalConsumption(CapacityValue totalConsumption) {
        this.totalConsumption = totalConsumption;
    }

    /**
     * @return the drivingTime
     */
    public long getDrivingTime() {
        return drivingTime;
    }

    /**
     * @param drivingTime the drivingTime to set
     */
    public void setDrivingTime(long drivingTime) {
        this.drivingTime = drivingTime;
    }

    /**
     * Treats drivingTime as seconds, so 90 becomes 90000 ms; the standing and pause time millis
     * getters follow the same rule.
     */
    public long getDrivingTimeMillis() {
        return drivingTime * 1000;
    }

    /**
     * @return the maxSpeed
     */
    public SpeedValue getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * @param maxSpeed the maxSpeed to set
     */
    public void setMaxSpeed(SpeedValue maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * @return the averageSpeed
     */
    public SpeedValue getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * @param averageSpeed the averageSpeed to set
     */
    public void setAverageSpeed(SpeedValue averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    /**
     * @return the averageFuelConsumption
     */
    public double getAverageFuelConsumption() {
        // Reports 0 when no consumption has been set.
        return averageFuelConsumption == null ? 0 : averageFuelConsumption.getValue();
    }

    /**
     * @param averageFuelConsumption the averageFuelConsumption to set
     */
    public void setAverageFuelConsumption(double averageFuelConsumption) {
        // Always wraps the value in the litre unit, discarding whatever unit an earlier value
        // carried.
        this.averageFuelConsumption = new UnitOfMeasurement(averageFuelConsumption, CapacityValue.Unit.LITER.name());
    }

    public double getAverageFuelConsumptionGalons() {
        // Odometer distance in miles divided by the average consumption in gallons. Example: start
        // 10000 m, end 110000 m gives 100 km or about 62.137 miles; an average of 5 gives 1.32
        // gallons, so the result is about 47.07. An average of 0 makes the double division yield
        // Infinity, or NaN if the distance is also 0.
        double l100Mi = (getEndAddress().getMileage(Odometer.Unit.METER) - getStartAddress().getMileage(Odometer.Unit.METER)) / 1000 * KM_TO_MILES / (getAverageFuelConsumption() * LITER_TO_GALLON);
        return l100Mi;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return the occasion
     */
    public int getOccasion() {
        return occasion;
    }

    /**
     * @param occasion the occasion to set
     */
    public void setOccasion(int occasion) {
        this.occasion = occasion;
    }

    public double getMileage() {
        // Uses the odometer difference only when both readings are positive; e.g. start 5000 m,
        // end 17500 m gives 12.5 km. If either reading is 0 or less, the GPS-based distance is
        // used instead.
        if (getStartAddress().getMileage(Odometer.Unit.METER) > 0 && getEndAddress().getMileage(Odometer.Unit.METER) > 0)
            return (getEndAddress().getMileage(Odometer.Unit.METER) - getStartAddress().getMileage(Odometer.Unit.METER)) / 1000;
        return getDistanceKm();
    }

    /**
     * @return the sampleCounter
     */
    public long getSampleCounter() {
        return sampleCounter;
    }

    /**
     * @param sampleCounter the sampleCounter to set
     */
    public void setSampleCounter(long sampleCounter) {
        this.sampleCounter = sampleCounter;
    }

    public List<Refueling> getRefuelings() {
        return refuelings;
    }

    public void setRefuelings(List<Refueling> refuelings) {
        this.refuelings = refuelings;
    }

    public Timestamp getTripTime() {
        // The span between start and end timestamps in milliseconds, returned as a Timestamp; both
        // addresses must be non-null.
        return new Timestamp(endAddress.getTimestamp().getMiliseconds() - startAddress.getTimestamp().getMiliseconds());
    }

    public long getFullStandingTime() {
        // Both standing and pause time count as not moving; 30 s standing plus 15 s pause gives
        // 45, or 45000 in the millis variant.
        return standingTime + pauseTime;
    }

    public long getFullStandingTimeMillis() {
        return (standingTime + pauseTime) * 1000;
    }

    /**
     * @return the standingTime
     */
    public long getStandingTime() {
        return standingTime;
    }

    /**
     * @param standingTime the standingTime to set
     */
    public void setStandingTime(long standingTime) {
        this.standingTime = standingTime;
    }

    public long getStandingTimeMillis() {
        return standingTime * 1000;
    }

    /**
     * @return the pauseTime
     */
    public long getPauseTime() {
        return pauseTime;
    }

    /**
     * @param pauseTime the pauseTime to set
     */
    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public long getPauseTimeMillis() {
        return pauseTime * 1000;
    }

    /**
     * @return the isManual
     */
    public Boolean isManual() {
        return isManual;
    }

    /**
     * @param isManual the isManual to set
     */
    public void setIsManual(Boolean isManual) {
        this.isManual = isManual;
    }

    /**
     * @return the vehicleId
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * @param vehicleId the vehicleId to set
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * @return the deleted
     */
    @Override
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @param deleted the deleted to set
     */
    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isCalculated() {
        return calculated;
    }

    public void setCalculated(boolean calculated) {
        this.calculated = calculated;
    }

    public DistanceValue getDistance() {
        return distance;
    }

    public void setDistance(DistanceValue distance) {
        this.distance = distance;
    }

    public long getAvgSpeedCount() {
        return avgSpeedCount;
    }

    public void setAvgSpeedCount(long avgSpeedCount) {
        this.avgSpeedCount = avgSpeedCount;
    }

    public float getFuelPrice() {
        return fuelPrice;
    }

    public void setFuelPrice(float fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public double getDistanceKm() {
        // A null distance gives 0; the float literal is widened to double.
        return distance != null ? distance.getValue(DistanceValue.Unit.KILOMETER) : 0.0f;
    }

    @Override
    public double getComparableTimestamp() {
        // Trips compare by their start time in milliseconds, so the start address and its
        // timestamp must be set.
        return startAddress.getTimestamp().getMiliseconds();
    }

    public double getMPG() {
        // Miles from the odometer readings, e.g. 100 km is about 62.137 miles; divided by 2 US
        // gallons that gives about 31.07 mpg.
        double mi = (getEndAddress().getMileage(Odometer.Unit.METER) - getStartAddress().getMileage(Odometer.Unit.METER)) / 1000 * KM_TO_MILES;
        // getTotalConsumption never returns null, so the 0 branch is not taken here; an unset
        // consumption still gives a 0 divisor, and the double division returns Infinity or NaN.
        double totalConsumption = getTotalConsumption() == null ? 0 : getTotalConsumption().getValue(CapacityValue.Unit.GALLON_LIQUID_US);
        return mi / totalConsumption;
    }

    public void generateNewUUID() {
        // The UUID is part of equals and hashCode, so a trip must not get a new UUID while it sits
        // in a hash-based collection.
        userTripUUID = Tools.getUUID();
    }

    /**
     * Starts at -1, neither parcelled nor exposed, so a copy made through a Parcel starts at -1
     * again.
     */
    protected long timestampSyncSamples = -1;

    public long getTimestampSyncSamples() {
        return timestampSyncSamples;
    }

    public void setTimestampSyncSamples(long timestampSyncSamples) {
        this.timestampSyncSamples = timestampSyncSamples;
    }

    /**
     * Like latestSpeed below, this field is neither parcelled nor exposed to Gson.
     */
    @Deprecated
    private int latestEngineSpeed;

    @Deprecated
    public int getLatestEngineSpeed() {
        return latestEngineSpeed;
    }

    @Deprecated
    public void setLatestEngineSpeed(int latestEngineSpeed) {
        this.latestEngineSpeed = latestEngineSpeed;
    }

    @Deprecated
    private double latestSpeed;

    @Deprecated
    public double getLatestSpeed() {
        return latestSpeed;
    }

    @Deprecated
    public void setLatestSpeed(double latestSpeed) {
        this.latestSpeed = latestSpeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the layout that the Parcel constructor reads back, so any change
        // here must be mirrored there.
        dest.writeString(tripId);
        dest.writeString(userTripUUID);
        dest.writeLong(numberOfSamples);
        dest.writeParcelable(startAddress, 0);
        dest.writeParcelable(endAddress, 0);
        dest.writeInt(drivingIndex);
        dest.writeInt(co2Emissions);
        dest.writeParcelable(aggregatedCosts, flags);
        dest.writeParcelable(totalConsumption, flags);
        dest.writeLong(drivingTime);
        dest.writeParcelable(maxSpeed, flags);
        dest.writeParcelable(averageSpeed, flags);
        // Writes the numeric consumption through its getter, so a null value goes out as 0 without
        // a unit.
        dest.writeDouble(getAverageFuelConsumption());
        dest.writeString(note);
        dest.writeInt(occasion);
        dest.writeString(vehicleId);
        // Written once as a byte and again as an int near the end; the reader consumes both, so
        // both writes must stay.
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(userId);
        dest.writeLong(sampleCounter);
        dest.writeValue(isManual);
        dest.writeByte((byte) (calculated ? 1 : 0));
        dest.writeParcelable(distance, flags);
        dest.writeLong(standingTime);
        dest.writeLong(pauseTime);
        dest.writeLong(avgSpeedCount);
        dest.writeFloat(fuelPrice);
        // modified must be non-null here because its milliseconds are read directly.
        dest.writeLong(modified.getMiliseconds());
        dest.writeInt(rev);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeLong(timestampSync);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Trip)) {
            return false;
        }

        Trip trip = (Trip) o;

        if (userTripUUID != null ? !userTripUUID.equals(trip.userTripUUID) : trip.userTripUUID != null) {
            return false;
        }
        if (vehicleId != null ? !vehicleId.equals(trip.vehicleId) : trip.vehicleId != null) {
            return false;
        }
        if (userId != null ? !userId.equals(trip.userId) : trip.userId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = userTripUUID != null ? userTripUUID.hashCode() : 0;
        result = 31 * result + (vehicleId != null ? vehicleId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Trip{" +
                "tripId='" + tripId + '\'' +
                ", userTripUUID='" + userTripUUID + '\'' +
                ", numberOfSamples=" + numberOfSamples +
                ", startAddress=" + startAddress +
                ", endAddress=" + endAddress +
                ", drivingIndex=" + drivingIndex +
                ", co2Emissions=" + co2Emissions +
                ", aggregatedCosts=" + aggregatedCosts +
                ", totalConsumption=" + totalConsumption +
                ", drivingTime=" + drivingTime +
                ", maxSpeed=" + maxSpeed +
                ", averageSpeed=" + averageSpeed +
                ", averageFuelConsumption=" + averageFuelConsumption +
                ", note='" + note + '\'' +
                ", occasion=" + occasion +
                ", vehicleId='" + vehicleId + '\'' +
                ", userId='" + userId + '\'' +
                ", sampleCounter=" + sampleCounter +
                ", refuelings=" + refuelings +
                ", isManual=" + isManual +
                ", calculated=" + calculated +
                ", distance=" + distance +
                ", standingTime=" + standingTime +
                ", pauseTime=" + pauseTime +
                ", avgSpeedCount=" + avgSpeedCount +
                ", fuelPrice=" + fuelPrice +
                ", timestampSyncSamples=" + timestampSyncSamples +
                '}';
    }
}
