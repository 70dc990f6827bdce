/*
 * Records a timestamped boolean oil reading and which kind of oil signal produced it, a level
 * reading or a pressure reading. The kind is an int that must be one of the two constants, and the
 * source-retained IntDef annotation lets lint check that at call sites. Equality compares all
 * three fields.
 */
package de.velleren.common.library.model.carstatus;

import android.support.annotation.IntDef;

import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OilStatus {

    /**
     * The two allowed values of type. They are listed in OilSource, so any other int passed to the
     * constructor is flagged only by lint and is still accepted at runtime.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int OIL_TYPE_LEVEL = 0;
    @SuppressWarnings("WeakerAccess")
    public static final int OIL_TYPE_PRESSURE = 1;

    @Expose
    private long timestamp;
    @Expose
    private boolean value;
    @Expose
    private int type;

    public OilStatus(final long timestamp, final boolean value, @OilSource final int type) {
        this.timestamp = timestamp;
        this.value = value;
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final OilStatus oilStatus1 = (OilStatus) o;

        if (timestamp != oilStatus1.timestamp) return false;
        if (type != oilStatus1.type) return false;
        return oilStatus1.value == value;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (timestamp ^ (timestamp >>> 32));
        // The boolean is hashed through the bit pattern of 1.0 or 0.0, and type is left out of the
        // hash. Two statuses that differ only in type therefore share a hash code while equals
        // still keeps them apart.
        temp = Double.doubleToLongBits(value ? 1.0 : 0.0);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Source-only marker with no runtime effect, used on the constructor's type parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OIL_TYPE_LEVEL, OIL_TYPE_PRESSURE})
    public @interface OilSource {
    }
}
