package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;

/**
 * Defines base for sync objects.
 */
public class SyncObject {

    /**
     * Date when record is created on the server.
     */
    @Expose
    protected Timestamp createdDate;

    /**
     * Date when record is removed from database as archived object type.
     * After that later we can check if it was removed already or not.
     */
    @Expose
    protected Timestamp removedDate;

    /**
     * Date when record is changed on client.
     */
    @Expose
    protected Timestamp updatedDate;

    /**
     * Date when record is created on the server.
     */
    public Timestamp getCreatedDate() {
        // A missing date is replaced by Timestamp(0L) and stored, so the getter never returns null
        // and later reads return the same instance. The same rule holds for the removed and
        // updated dates.
        if (createdDate == null) {
            createdDate = new Timestamp(0L);
        }
        return createdDate;
    }

    /**
     * Accepts null, which the getter then turns into Timestamp(0L).
     */
    public void setCreatedDate(Timestamp value) {
        this.createdDate = value;
    }

    /**
     * Date when record is removed from database as archived object type.
     * After that later we can check if it was removed already or not.
     */
    public Timestamp getRemovedDate() {
        if (removedDate == null) {
            removedDate = new Timestamp(0L);
        }
        return removedDate;
    }

    public void setRemovedDate(Timestamp value) {
        this.removedDate = value;
    }

    /**
     * Date when record is changed on client.
     */
    public Timestamp getUpdatedDate() {
        if (updatedDate == null) {
            updatedDate = new Timestamp(0L);
        }
        return updatedDate;
    }

    public void setUpdatedDate(Timestamp value) {
        this.updatedDate = value;
    }

}
