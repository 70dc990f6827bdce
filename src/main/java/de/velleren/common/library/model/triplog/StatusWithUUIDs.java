/*
 * Mutable result holder pairing a status flag, false by default, with lists of UUID strings and
 * long counts; the getters return the live lists, so callers fill them in place.
 */
package de.velleren.common.library.model.triplog;

import java.util.ArrayList;
import java.util.List;

public class StatusWithUUIDs {

    boolean mStatus = false;
    List<String> mUUIDs = new ArrayList<>();
    List<Long> mCounts = new ArrayList<>();

    public StatusWithUUIDs() {

    }

    public boolean getStatus() {
        return mStatus;
    }

    public List<String> getUUIDs() {
        return mUUIDs;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public List<Long> getCounts() {
        return mCounts;
    }
}
