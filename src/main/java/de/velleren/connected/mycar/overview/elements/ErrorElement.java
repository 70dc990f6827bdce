/*
 * Card for one fault code, ordered by the error's own timestamp in milliseconds.
 */
package de.velleren.connected.mycar.overview.elements;

import de.velleren.common.library.model.carhealth.Error;
import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * One current fault code card.
 */
public class ErrorElement extends StatusElement {

    private final Error error;

    public ErrorElement(Error error) {
        this(CarHealthTypes.ERROR, error);
    }

    /**
     * Subclasses pass their own card type but keep the error-based timestamp.
     */
    protected ErrorElement(CarHealthTypes type, Error error) {
        super(type, error.getTimestamp().getMiliseconds());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
