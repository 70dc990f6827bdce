package de.velleren.connected.mycar.overview.elements;

import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * One card of the car health overview. The type picks the view holder, the timestamp the place in
 * the list (newest first).
 */
public abstract class StatusElement {

    private final CarHealthTypes type;
    private final long timestamp;

    protected StatusElement(CarHealthTypes type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    protected StatusElement(CarHealthTypes type) {
        this(type, 0L);
    }

    public CarHealthTypes getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
