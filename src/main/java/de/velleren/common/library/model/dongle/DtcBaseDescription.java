/*
 * Holds a diagnostic-code description; only localdesc has accessors, and none of its fields
 * carries Gson's @Expose annotation.
 */
package de.velleren.common.library.model.dongle;

public class DtcBaseDescription {
    private String localdesc;
    private int id;
    private String shortdesc;
    public String getLocaldesc() {
        return localdesc;
    }
    public void setLocaldesc(String localdesc) {
        this.localdesc = localdesc;
    }
}
