/*
 * Defines three error severity levels, each holding resource keys for a title, a color and a text.
 * The title and text getters turn their keys into strings through the library's app resources
 * provider.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.VellerenLibrary;

public enum DtcErrorEnum {

    LOW("dtc_error_low_title", "dtc_error_low", "dtc_error_low_text"),
    MEDIUM("dtc_error_medium_title", "dtc_error_medium", "dtc_error_medium_text"),
    HIGH("dtc_error_high_title", "dtc_error_high", "dtc_error_high_text");

    @Expose
    private String title;
    @Expose
    private String color;
    @Expose
    private String text;
    @Expose
    private int image;

    DtcErrorEnum(String title, String color, String text) {
        this.title = title;
        this.color = color;
        this.text = text;
    }

    /**
     * Resolved on every call rather than cached, so each call goes through
     * VellerenLibrary.getInstance().
     */
    public final String getTitle() {
        return VellerenLibrary.getInstance().getAppResourcesProvider().getString(title);
    }

    public final int getColor() {
        return 0;
    }

    public final String getText() {
        return VellerenLibrary.getInstance().getAppResourcesProvider().getString(text);
    }


}
