/*
 * Wraps an epoch time in milliseconds together with a text form of it. The text is produced at
 * construction, or kept as the input string when parsed, and all formatting and parsing is done in
 * GMT with Locale.UK. Formats are tried in a fixed order when parsing. Only the milliseconds and
 * the text are parceled or compared.
 */
package de.velleren.common.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Timestamp implements Parcelable {
    public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String FORMAT_RFC_1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";
    public static final String FORMAT_NOTIFICATIONS = "dd/MM/yy";

    /**
     * Selects the format serialize() uses; any other value falls back to FORMAT.
     */
    public static final int SERIALIZE_TYPE_DEFAULT = 1;
    public static final int SERIALIZE_TYPE_RFC_1123 = 2;

    /**
     * Defaults to RFC 1123, so both public constructors fill the time field in that form.
     */
    private int serializeType = SERIALIZE_TYPE_RFC_1123;

    @Expose
    private long milliseconds;
    @Expose
    private String time;

    /**
     * Example: at epoch 0, time becomes "Thu, 01 Jan 1970 00:00:00 GMT".
     */
    public Timestamp() {
        milliseconds = Calendar.getInstance().getTimeInMillis();
        time = serialize();
    }

    public Timestamp(long milliseconds) {
        this.milliseconds = milliseconds;
        time = serialize();
    }

    /**
     * Tries, in order: a plain number of milliseconds, then RFC 1123, then FORMAT. Returns null
     * when all three fail. Example: "1500" gives 1500 ms, and "1970-01-01T00:00:00+0000" is parsed
     * by the last step.
     */
    public static Timestamp parseDate(String dateStr) {
        Timestamp timestamp = null;
        try {
            long milliseconds = Long.parseLong(dateStr);
            timestamp = new Timestamp(milliseconds);
        } catch (NumberFormatException ex) {
            timestamp = parseDate(dateStr, FORMAT_RFC_1123);
            if (timestamp == null) {
                timestamp = parseDate(dateStr, FORMAT);
            }
        }

        return timestamp;
    }

    /**
     * A null format uses SimpleDateFormat's default pattern for the default locale. On success the
     * time field keeps dateStr exactly as given rather than a re-formatted string. On a
     * ParseException the method returns null.
     */
    public static Timestamp parseDate(String dateStr, String format) {
        SimpleDateFormat sdf;
        Timestamp timestamp = null;

        try {
            if (format != null) {
                sdf = new SimpleDateFormat(format, Locale.UK);
            } else {
                sdf = new SimpleDateFormat();
            }
            Calendar calendar = Calendar.getInstance();
            timestamp = new Timestamp(0);

            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = sdf.parse(dateStr);
            calendar.setTime(date);

            timestamp.setMiliseconds(calendar.getTimeInMillis());
            timestamp.setTime(dateStr);

        } catch (ParseException ex) {
            timestamp = null;
        }
        return timestamp;
    }

    public long getMiliseconds() {
        return milliseconds;
    }

    public void setMiliseconds(long miliseconds) {
        this.milliseconds = miliseconds;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Example: 0 ms gives "1970-01-01T00:00:00+0000".
     */
    public String getTZTime() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        Date date = calendar.getTime();
        return format.format(date);
    }

    public String getRfc1123() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_RFC_1123, Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        Date date = calendar.getTime();
        return format.format(date);
    }

    /**
     * Example: 0 ms gives "01/01/70". The day is the GMT day, not the device's local day.
     */
    public String getNotificationFormatDate() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_NOTIFICATIONS, Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        Date date = calendar.getTime();
        return format.format(date);
    }

    public String serialize() {
        if (serializeType == SERIALIZE_TYPE_DEFAULT) {
            return getTZTime();
        } else if (serializeType == SERIALIZE_TYPE_RFC_1123) {
            return getRfc1123();
        }
        return getTZTime();
    }

    /**
     * Changes only later serialize() calls; the stored time string is not recomputed.
     */
    public void setSerializeType(int serializeType) {
        this.serializeType = serializeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels the milliseconds and then the time; the parcel constructor reads them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(milliseconds);
        dest.writeString(time);
    }

    public static final Creator<Timestamp> CREATOR = new Creator<Timestamp>() {
        @Override
        public Timestamp createFromParcel(Parcel source) {
            return new Timestamp(source);
        }

        @Override
        public Timestamp[] newArray(int size) {
            return new Timestamp[size];
        }
    };

    /**
     * serializeType is not parceled, so a restored object falls back to the RFC 1123 default.
     */
    private Timestamp(Parcel source) {
        milliseconds = source.readLong();
        time = source.readString();
    }

    /**
     * Two timestamps are equal when their milliseconds match, even if their time strings or
     * formats differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Timestamp timestamp = (Timestamp) o;

        return milliseconds == timestamp.milliseconds;

    }

    @Override
    public int hashCode() {
        // Folds the two 32-bit halves of the milliseconds together, matching equals, which also
        // uses only the milliseconds.
        return (int) (milliseconds ^ (milliseconds >>> 32));
    }

    @Override
    public String toString() {
        return "Timestamp{" +
                "serializeType=" + serializeType +
                ", milliseconds=" + milliseconds +
                ", time='" + time + '\'' +
                '}';
    }
}
