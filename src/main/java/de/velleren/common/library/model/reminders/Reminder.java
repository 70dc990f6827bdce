/*
 * Models a service reminder: a date with an estimated fallback, a mileage threshold, a note, and a
 * map from service types to lists of service types, serialized by Gson through its @Expose fields
 * and passed between components as a Parcelable. The display name is derived from the map by
 * updateName, which the full constructor calls but setServiceTypes does not, so callers must
 * re-run it after changing the map. Overdue status also needs the current vehicle mileage, which
 * is set separately, is not exposed to JSON and survives only in the Parcel.
 */
package de.velleren.common.library.model.reminders;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.MainModel;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Reminder extends MainModel implements Parcelable {
    /**
     * Mutable and static, so it is shared by every instance and affects only names computed after
     * it changes; updateName appends it after the entry count.
     */
    public static String servicesTranslation = "Services";
    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };
    // not exposed to json, only kept in the Parcel
    private double currentVehicleMileage = -1;

    @Expose
    private long date;
    @Expose
    private long dateEstimated;
    @Expose
    private int mileage;
    @Expose
    private String note;
    @Expose
    private Map<ServiceType, List<ServiceType>> serviceTypes;
    @Expose
    private String name = "";
    @Expose
    private boolean editable = false;
    @Expose
    private int recNo;

    public Reminder() {
    }

    public Reminder(long date, int mileage, String note, Map<ServiceType, List<ServiceType>> serviceTypes, boolean editable) {
        this.date = date;
        this.mileage = mileage;
        this.note = note;
        this.serviceTypes = serviceTypes;
        // updateName reads serviceTypes, so it has to run after that field is assigned; a null or
        // empty map leaves name at its "" default.
        updateName();
        this.editable = editable;
    }

    protected Reminder(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field in one method without the other corrupts every later value.
        currentVehicleMileage = in.readDouble();
        date = in.readLong();
        dateEstimated = in.readLong();
        mileage = in.readInt();
        note = in.readString();
        // The map is always a fresh ArrayMap that readMap fills, so serviceTypes is never null
        // after unparceling.
        serviceTypes = new ArrayMap<>();
        in.readMap(serviceTypes, serviceTypes.getClass().getClassLoader());
        name = in.readString();
        editable = in.readByte() != 0;
        recNo = in.readInt();
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDateEstimated() {
        return dateEstimated;
    }

    public void setDateEstimated(long dateEstimated) {
        this.dateEstimated = dateEstimated;
    }

    public long getDisplayedDate() {
        // A date of 0 means no fixed date, so the estimated date is shown instead.
        return date == 0 ? dateEstimated : date;
    }

    public boolean isOverdue() {
        // Either condition alone is enough: with mileage 30000 and current mileage 30500.0 it is
        // overdue whatever the date. A mileage of 0 or a displayed date of 0 switches that check
        // off. The date is compared with System.currentTimeMillis(), so it is treated as epoch
        // milliseconds.
        return ((mileage > 0 && currentVehicleMileage > mileage)
                || getDisplayedDate() > 0 && System.currentTimeMillis() > getDisplayedDate());
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Map<ServiceType, List<ServiceType>> getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(Map<ServiceType, List<ServiceType>> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public String getName() {
        return name;
    }

    /**
     * Exactly one entry gives that key's title; more than one gives the count plus
     * servicesTranslation, so 3 entries give "3 Services". An empty or null map keeps the previous
     * name. Any exception is caught and only logged at info level, which also leaves the old name
     * in place.
     */
    public void updateName() {
        try {
            if (serviceTypes != null) {
                if (serviceTypes.size() == 1) {
                    // The key set has exactly one element here, so the loop just picks that single
                    // key.
                    for (ServiceType serviceType : serviceTypes.keySet()) {
                        name = serviceType.getTitle();
                    }
                }
                if (serviceTypes.size() > 1) {
                    name = serviceTypes.size() + " " + servicesTranslation;
                }
            }
        } catch (Exception e) {
            Timber.i(e, "Empty iterator?");
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getRecNo() {
        return recNo;
    }

    public void setRecNo(int recNo) {
        this.recNo = recNo;
    }

    public void setCurrentMileage(double mileage) {
        currentVehicleMileage = mileage;
    }

    /**
     * Only date, mileage and serviceTypes decide equality; note, name, dateEstimated, editable,
     * recNo and current mileage are ignored, and hashCode uses the same three fields so the two
     * stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Reminder)) return false;

        Reminder reminder = (Reminder) o;

        if (date != reminder.date) return false;
        if (mileage != reminder.mileage) return false;
        if (serviceTypes != null ? !serviceTypes.equals(reminder.serviceTypes) : reminder.serviceTypes != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit date into an int by XOR-ing its upper and lower halves.
        int result = (int) (date ^ (date >>> 32));
        result = 31 * result + mileage;
        result = 31 * result + (serviceTypes != null ? serviceTypes.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Reminder{" +
                "date=" + date +
                ", dateEstimated=" + dateEstimated +
                ", mileage=" + mileage +
                ", note='" + note + '\'' +
                ", serviceTypes=" + serviceTypes +
                ", name='" + name + '\'' +
                ", editable=" + editable +
                ", recNo=" + recNo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field by field.
        dest.writeDouble(currentVehicleMileage);
        dest.writeLong(date);
        dest.writeLong(dateEstimated);
        dest.writeInt(mileage);
        dest.writeString(note);
        dest.writeMap(serviceTypes);
        dest.writeString(name);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeInt(recNo);
    }
}
