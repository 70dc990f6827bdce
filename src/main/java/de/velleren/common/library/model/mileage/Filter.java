/*
 * Holds two Gson-exposed filter criteria, an origin string and a mileage type, that a
 * LatestMileageEntry carries; both start null and nothing checks them.
 */
package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

public class Filter {

    @Expose
    String origin;

    @Expose
    Mileage.Type mileageType;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Mileage.Type getMileageType() {
        return mileageType;
    }

    public void setMileageType(Mileage.Type mileageType) {
        this.mileageType = mileageType;
    }
}
