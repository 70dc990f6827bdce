/*
 * Names one piece of content by ECU string, dongle interface and date, and turns the first two
 * into a name for a local SQLite file. The interface is serialized under the JSON key "interface".
 * Equality and hashing include all three fields, and each field may be null.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.velleren.common.library.model.Timestamp;

public class ContentEntry {
    @Expose private String ecu;
    @Expose @SerializedName("interface") private DiaxInterface dongleInterface;
    @Expose private Timestamp date;

    public String getEcu() {
        return ecu;
    }

    /**
     * Changing ecu after the entry is placed in a hash-based collection changes its hash code.
     */
    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public DiaxInterface getDongleInterface() {
        return dongleInterface;
    }

    public Timestamp getDate() {
        return date;
    }

    /**
     * Built from ecu and the interface's toString, so an ecu of "A" with an interface of type "B"
     * and pins 3 and 4 gives A_B_3_4.sqlite. A null dongleInterface throws a NullPointerException
     * here.
     */
    public String databaseFileName() {
        return ecu + "_" + dongleInterface.toString() + ".sqlite";
    }

    @Override
    public String toString() {
        // Same name as databaseFileName without the .sqlite suffix. It also needs a non-null
        // dongleInterface.
        return ecu + "_" + dongleInterface.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentEntry)) return false;

        ContentEntry that = (ContentEntry) o;

        if (ecu != null ? !ecu.equals(that.ecu) : that.ecu != null) return false;
        if (dongleInterface != null ? !dongleInterface.equals(that.dongleInterface) : that.dongleInterface != null)
            return false;
        // The date takes part in equality, so two entries naming the same file but with different
        // dates are not equal.
        return !(date != null ? !date.equals(that.date) : that.date != null);

    }

    @Override
    public int hashCode() {
        int result = ecu != null ? ecu.hashCode() : 0;
        result = 31 * result + (dongleInterface != null ? dongleInterface.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }
}
