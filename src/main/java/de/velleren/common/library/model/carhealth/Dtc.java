/*
 * Describes a diagnostic trouble code: its id, code, SAE, component and plain-language
 * descriptions, severity, resource and version. Error attaches one as its model and then prefers
 * the model's code and texts over its own fields.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

public class Dtc {
    /**
     * Error.getDtcId returns this value, or -1 when no Dtc is attached.
     */
    @Expose
    private long dtcId;
    @Expose
    private String code;
    @Expose
    private String saeDescription;
    @Expose
    private String componentDescription;
    @Expose
    private String naturalLanguageDescription;
    /**
     * Error maps this to a DtcErrorEnum index as severity minus one, clamped to 0..2: 0 or 1 give
     * 0, 2 gives 1, and 3 or more give 2.
     */
    @Expose
    private int severity;
    @Expose
    private String resource;
    @Expose
    private int version;

    public long getDtcId() {
        return dtcId;
    }

    public void setDtcId(long dtcId) {
        this.dtcId = dtcId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSaeDescription() {
        return saeDescription;
    }

    public void setSaeDescription(String saeDescription) {
        this.saeDescription = saeDescription;
    }

    public String getComponentDescription() {
        return componentDescription;
    }

    public void setComponentDescription(String componentDescription) {
        this.componentDescription = componentDescription;
    }

    public String getNaturalLanguageDescription() {
        return naturalLanguageDescription;
    }

    public void setNaturalLanguageDescription(String naturalLanguageDescription) {
        this.naturalLanguageDescription = naturalLanguageDescription;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
