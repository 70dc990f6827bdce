package de.velleren.common.library.tools;

import java.util.UUID;

/**
 * Small helpers shared by the models.
 */
public class Tools {

    private Tools() {
    }

    /**
     * A new random UUID as a string, used as client-side id of trips and events.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
