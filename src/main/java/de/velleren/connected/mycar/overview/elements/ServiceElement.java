/*
 * Card for a due service, holding the icon resource to show.
 */
package de.velleren.connected.mycar.overview.elements;

import de.velleren.connected.mycar.overview.CarHealthTypes;

/**
 * A due service card with its icon.
 */
public class ServiceElement extends StatusElement {

    private final int image;

    public ServiceElement(int image) {
        // Stamped with the time of construction, so it sorts as the newest dated card at that
        // moment.
        super(CarHealthTypes.SERVICE, System.currentTimeMillis());
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
