/*
 * Models one refueling event for sync: vehicle, user and trip ids, event time, odometer, cost,
 * volume, price per unit, station and note, on top of the SyncObject state (modified, rev,
 * deleted, timestampSync). Gson serializes the exposed fields, including the nested cost and price
 * objects; the Parcel constructor and writeToParcel carry a flat list of values that must stay in
 * the same order on both sides. Several setters fill in fixed defaults such as the EUR currency
 * and the CostCategory catalogue, so callers pass only the numbers.
 */
package de.velleren.common.library.model.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.SyncObject;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.UnitOfMeasurement;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;

public class Refueling extends SyncObject implements Parcelable, TriplogModel {

    @Expose
    private String vehicleId;
    @Expose
    private String userId;
    @Expose
    private long tripId;
    @Expose
    private Timestamp eventTimestamp;
    /**
     * Boxed so it can stay null, as both constructors leave it; writeValue and readValue carry the
     * null across the parcel.
     */
    @Expose
    private Long eventId;
    @Expose
    private Mileage mileage;
    @Expose
    private CostEntry cost;
    @Expose
    private UnitOfMeasurement volume;
    @Expose
    private String gasStationId;

    @Expose
    private String note;

    @Expose
    private CurrencyValue costPerGasUnit;

    @Expose
    private boolean manual;

    /**
     * Starts with gas station "0", no event id, manual false and new Timestamps for modified and
     * the event time, the latter with serialize type 2.
     */
    public Refueling() {
        mileage = new Mileage();
        gasStationId = "0";
        cost = new CostEntry();
        costPerGasUnit = new CurrencyValue();
        volume = new UnitOfMeasurement();
        eventId = null;
        modified = new Timestamp();
        manual = false;
        eventTimestamp = new Timestamp();
        eventTimestamp.setSerializeType(2);
    }

    /**
     * Sets the same defaults as the no-argument constructor, then overwrites them from the parcel;
     * modified is assigned only from the parcel.
     */
    Refueling(Parcel in) {
        mileage = new Mileage();
        gasStationId = "0";
        cost = new CostEntry();
        costPerGasUnit = new CurrencyValue();
        volume = new UnitOfMeasurement();
        eventId = null;
        vehicleId = in.readString();
        userId = in.readString();
        tripId = in.readLong();
        eventId = (Long) in.readValue(Long.class.getClassLoader());
        eventTimestamp = in.readParcelable(Timestamp.class.getClassLoader());
        eventTimestamp.setSerializeType(2);
        mileage = new Mileage(eventTimestamp, in.readDouble());
        cost = new CostEntry(in.readDouble(), in.readString());
        volume = new UnitOfMeasurement(in.readDouble(), "LITER");
        // The float passes through setCostsPerLiter, so transaction date, exchange rate and
        // currency are set anew when unparceling rather than read.
        setCostsPerLiter(in.readFloat());
        gasStationId = in.readString();
        note = in.readString();
        timestampSync = in.readLong();
        // note, deleted and timestampSync each occur twice in the stream; both copies must be read
        // in place, and the second read is the one kept.
        note = in.readString();
        deleted = in.readByte() != 0;
        // The cast and unboxing rely on writeToParcel having written a non-null Boolean, which the
        // primitive manual always gives.
        manual = (Boolean) in.readValue(Boolean.class.getClassLoader());
        modified = new Timestamp(in.readLong());
        rev = in.readInt();
        deleted = in.readInt() == 1;
        timestampSync = in.readLong();
    }

    public Long getEventId() {
        return eventId;
    }

    public String getGasStationId() {
        return gasStationId;
    }

    public void setGasStationId(String gasStationId) {
        this.gasStationId = gasStationId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public double getMileage() {
        // Reports kilometers, while the parcel carries meters.
        return mileage == null ? 0 : mileage.getMileage(Odometer.Unit.KILOMETER);
    }

    public void setMileage(double mileage) {
        // Pairs the reading with a new Timestamp, not with eventTimestamp.
        this.mileage = new Mileage(new Timestamp(), mileage);
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public Timestamp getTimestamp() {
        if (eventTimestamp == null) {
            eventTimestamp = new Timestamp(0L);
        }
        return eventTimestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.eventTimestamp = timestamp;
    }

    @Override
    public long getTimestampSync() {
        return timestampSync;
    }

    @Override
    public void setTimestampSync(long timestampSync) {
        this.timestampSync = timestampSync;
    }

    public double getLiters() {
        return volume.getValue();
    }

    public void setLiters(double liters) {
        volume = new UnitOfMeasurement(liters, "LITER");
    }

    public double getCost() {
        return cost.amount.value;
    }

    public void setCost(double cost) {
        // Sets the amount and fixes its currency to EUR and the category catalogue to
        // CostCategory; the category's entry id keeps its default.
        this.cost.amount.value = cost;
        this.cost.amount.currency = "EUR";
        this.cost.category.catalogue = "CostCategory";
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getCostsPerLiter() {
        // Narrows the stored double to float, so a value like 1.559 comes back as the nearest
        // float.
        return (float) costPerGasUnit.value;
    }

    public void setCostsPerLiter(float costsPerLiter) {
        // Besides the value, stores a new Timestamp's RFC 1123 string as transaction date and
        // fixes the exchange rate at 1.2 and the currency at EUR.
        this.costPerGasUnit.value = costsPerLiter;
        this.costPerGasUnit.transactionDate = new Timestamp().getRfc1123();
        this.costPerGasUnit.exchangeRateToBaseCurrency = 1.2;
        this.costPerGasUnit.currency = "EUR";
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public double getComparableTimestamp() {
        // Goes through getTimestamp, so a null event time compares as 0.
        return getTimestamp().getMiliseconds();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value must match the read in the Parcel constructor by position and type; the cost
        // category and price details are not written.
        dest.writeString(vehicleId);
        dest.writeString(userId);
        dest.writeLong(tripId);
        dest.writeValue(eventId);
        dest.writeParcelable(eventTimestamp, 0);
        dest.writeDouble(mileage.getMileage(Odometer.Unit.METER));
        dest.writeDouble(cost.amount.value);
        dest.writeString(cost.amount.currency);
        dest.writeDouble(volume.getValue());
        dest.writeFloat(getCostsPerLiter());
        dest.writeString(gasStationId);
        dest.writeString(note);
        dest.writeLong(timestampSync);
        dest.writeString(note);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeValue(manual);
        dest.writeLong(modified.getMiliseconds());
        dest.writeInt(rev);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeLong(timestampSync);
    }

    public static final Creator<Refueling> CREATOR = new Creator<Refueling>() {
        @Override
        public Refueling createFromParcel(Parcel in) {
            return new Refueling(in);
        }

        @Override
        public Refueling[] newArray(final int size) {
            return new Refueling[size];
        }
    };

    /**
     * Filled only through setCostsPerLiter; the outer class reaches these private fields directly.
     */
    public class CurrencyValue {

        @Expose
        private double value;
        @Expose
        private String transactionDate;
        @Expose
        private double exchangeRateToBaseCurrency;
        @Expose
        private String currency;
    }

    public class Amount {

        @Expose
        private double value;
        @Expose
        private String currency;

        public Amount() {
        }

        public Amount(double value, String currency) {
            this.value = value;
            this.currency = currency;
        }
    }

    /**
     * Every instance starts with these values; nothing here changes entryId.
     */
    public class CatalogueEntry {

        @Expose
        private String catalogue = "CostCategory";
        @Expose
        private long entryId = 10107L;

    }

    /**
     * The two-argument constructor replaces the amount but keeps the default category.
     */
    public class CostEntry {

        @Expose
        private Amount amount = new Amount();
        @Expose
        private CatalogueEntry category = new CatalogueEntry();
        @Expose
        private Long entryId;

        public CostEntry() {
        }

        public CostEntry(double value, String currency) {
            amount = new Amount(value, currency);
        }
    }

}
