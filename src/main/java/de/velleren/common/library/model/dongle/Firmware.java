/*
 * Describes a firmware release for JSON mapping: a content id, a version string, two content parts
 * P0 and P1, and a flag marking the default firmware. Dongle refers to it as its current firmware.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class Firmware {

    @Expose
    private String contentId;

    @Expose
    private String version;

    @Expose
    private String contentP0;

    @Expose
    private String contentP1;

    /**
     * Primitive boolean, so it is false whenever the JSON leaves it out.
     */
    @Expose
    private boolean defaultFirmware;

    /**
     * Every field starts as null or false until Gson or the setters fill it.
     */
    public Firmware() {
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContentP0() {
        return contentP0;
    }

    public void setContentP0(String contentP0) {
        this.contentP0 = contentP0;
    }

    public String getContentP1() {
        return contentP1;
    }

    public void setContentP1(String contentP1) {
        this.contentP1 = contentP1;
    }

    public boolean isDefaultFirmware() {
        return defaultFirmware;
    }

    public void setDefaultFirmware(boolean defaultFirmware) {
        this.defaultFirmware = defaultFirmware;
    }

}
