/*
 * Base fields for records synchronised with a server: a modification time, a deleted flag and a
 * revision that map to the JSON names "_deleted" and "_rev", plus a local sync time.
 */
package de.velleren.common.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base object for database synchronisation with external servers
 */
public class SyncObject {

    /**
     * Starts at the moment the object is created.
     */
    @Expose
    public Timestamp modified = new Timestamp();

    @Expose
    @SerializedName(value = "_deleted")
    public boolean deleted;

    @SerializedName(value = "_rev")
    public int rev;

    public long timestampSync = -1;

    public Timestamp getModified() {
        return modified;
    }

    public void setModified(Timestamp modified) {
        this.modified = modified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public long getTimestampSync() {
        return timestampSync;
    }

    public void setTimestampSync(long timestampSync) {
        this.timestampSync = timestampSync;
    }
}
