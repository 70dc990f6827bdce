/*
 * Gson model of a dongle with two exposed strings, its name and its hardware variant, each with a
 * getter and setter; neither field is validated.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class DongleModel {
    @Expose
    private String name;
    @Expose
    private String hardwareVariant;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHardwareVariant() {
        return hardwareVariant;
    }

    public void setHardwareVariant(String hardwareVariant) {
        this.hardwareVariant = hardwareVariant;
    }
}
