package de.velleren.connected.mycar.overview.elements;

import de.velleren.common.library.model.carhealth.Error;
import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * A fault code that has been fixed.
 */
public class FixedErrorElement extends ErrorElement {

    public FixedErrorElement(Error error) {
        super(CarHealthTypes.ERROR_FIXED, error);
    }
}
