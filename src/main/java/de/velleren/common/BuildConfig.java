package de.velleren.common;

import com.bosch.diax.controller.android.DiaxController;

/**
 * Configuration of the application.
 *
 */
public final class BuildConfig {
    /**
     * Language code
     */
    public static final DiaxController.Language language = DiaxController.Language.de;
}
