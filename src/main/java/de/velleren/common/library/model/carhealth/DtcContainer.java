/*
 * Pairs one trouble code with the Dtc description entries returned for it, as read from JSON.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

public class DtcContainer {
    @Expose
    private String code;

    @Expose
    private Dtc[] descriptions;

    public String getCode() {
        return code;
    }

    public Dtc[] getDescriptions() {
        return descriptions;
    }
}
