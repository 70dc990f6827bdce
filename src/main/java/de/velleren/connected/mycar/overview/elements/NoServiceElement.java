package de.velleren.connected.mycar.overview.elements;

import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * Prompt to add a service when none is planned.
 */
public class NoServiceElement extends StatusElement {

    public NoServiceElement() {
        super(CarHealthTypes.NO_SERVICE, System.currentTimeMillis());
    }
}
