package de.velleren.connected.mycar.overview.elements;

import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * Header above the current errors, with their count, placed at the latest error's time.
 */
public class ErrorHeaderElement extends StatusElement {

    private final int errorsCount;

    public ErrorHeaderElement(int errorsCount, long timestamp) {
        super(CarHealthTypes.ERROR_HEADER, timestamp);
        this.errorsCount = errorsCount;
    }

    public int getErrorsCount() {
        return errorsCount;
    }
}
