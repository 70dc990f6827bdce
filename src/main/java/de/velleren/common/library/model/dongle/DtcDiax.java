/*
 * Represents one diagnostic trouble code entry with its source, status, link, error path and kind,
 * code and mileage. Status, error path and error kind are stored as description objects, but their
 * getters and setters expose only the localdesc text, reading or writing through the nested
 * object. The errorpathstring and errorkindstring pairs are aliases of errorpath and errorkind and
 * act on the same objects.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class DtcDiax {

    @Expose
    private String source;
    @Expose
    private DtcBaseDescription status;
    @Expose
    private String link;
    @Expose
    private DtcErrorPath errorpath;
    @Expose
    private DtcErrorPath errorkind;
    @Expose
    private String code;
    @Expose
    private long mileage;

    /**
     * Leaves the description objects null, so the string getters and setters throw
     * NullPointerException until Gson or the other constructor fills them.
     */
    public DtcDiax() {}

    /**
     * Mileage is not a parameter here and starts at 0.
     */
    public DtcDiax(DtcErrorPath errorpath, String source, DtcBaseDescription status, String link, DtcErrorPath errorkind, String code) {
        super();
        this.errorpath = errorpath;
        this.source = source;
        this.status = status;
        this.link = link;
        this.errorpath = errorpath;
        this.errorkind = errorkind;
        this.code = code;
    }
    public String getErrorpathstring() {
        return errorpath.getLocaldesc();
    }

    public void setErrorpathstring(String errorpathstring) {
        this.errorpath.setLocaldesc(errorpathstring);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status.getLocaldesc();
    }

    /**
     * Writes into the existing status object instead of replacing it, so any code holding the same
     * DtcBaseDescription sees the new text too.
     */
    public void setStatus(String status) {
        this.status.setLocaldesc(status);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getErrorpath() {
        return errorpath.getLocaldesc();
    }

    public void setErrorpath(String errorpath) {
        this.errorpath.setLocaldesc(errorpath);
    }

    public String getErrorkind() {
        return errorkind.getLocaldesc();
    }

    public void setErrorkind(String errorkind) {
        this.errorkind.setLocaldesc(errorkind);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorkindstring() {
        return errorkind.getLocaldesc();
    }

    public void setErrorkindstring(String errorkindstring) {
        this.errorkind.setLocaldesc(errorkindstring);
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }
}
