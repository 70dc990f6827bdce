package de.velleren.connected.mycar.overview.elements;

import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * "Checks are OK" card: the time of the latest check, placed at the time of the check it covers.
 */
public class CheckOkElement extends StatusElement {

    private final Long lastCheck;

    public CheckOkElement(Long lastCheck, long timestamp) {
        super(CarHealthTypes.CHECK_OK, timestamp);
        this.lastCheck = lastCheck;
    }

    public Long getLastCheck() {
        return lastCheck;
    }
}
