package de.velleren.common.library.model;

import com.google.gson.annotations.Expose;

/**
 * Base of the locally stored models: row id and the created, modified and deleted times
 * (epoch milliseconds, 0 when unset). The row id stays out of JSON: it comes from the table's key
 * column, and subclasses carry their own JSON "id" (TripSample, ServiceType).
 */
public class MainModel {
    protected transient long id;
    @Expose
    protected long timestampCreated;
    @Expose
    protected long timestampModified;
    @Expose
    protected long timestampDeleted;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestampCreated() {
        return timestampCreated;
    }

    public void setTimestampCreated(long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public long getTimestampModified() {
        return timestampModified;
    }

    public void setTimestampModified(long timestampModified) {
        this.timestampModified = timestampModified;
    }

    public long getTimestampDeleted() {
        return timestampDeleted;
    }

    public void setTimestampDeleted(long timestampDeleted) {
        this.timestampDeleted = timestampDeleted;
    }
}
