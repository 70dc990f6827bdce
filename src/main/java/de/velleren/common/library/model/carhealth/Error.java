/*
 * Records one diagnostic trouble code occurrence as an Event: the raw code, a fixed flag and
 * descriptive strings. These come either from a DtcDiax reading through setDataFromDtcDiax or from
 * the full constructor. A Dtc model can be attached afterwards; once present, getErrorCode, the
 * description getters, getErrorEnumBySeverity and getDtcId read from it instead of from the
 * error's own strings. equals and hashCode both rest on dtc and fixed, and equals also checks the
 * inherited UUID.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

import de.velleren.common.R;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.dongle.DtcDiax;
import de.velleren.common.library.model.dongle.DtcErrorEnum;

import timber.log.Timber;

public class Error extends Event {

    public static final String KEY_UUID = "error_uuid";

    /**
     * These strings start empty rather than null, so their getters return "" until a value is set;
     * dtc alone has no initializer.
     */
    @Expose
    private String parentUUID = "";

    @Expose
    private String source = "";

    @Expose
    private String status = "";

    @Expose
    private String link = "";

    @Expose
    private String errorPath = "";

    @Expose
    private String errorPathString = "";

    @Expose
    private String errorKind = "";

    @Expose
    private String errorKindString = "";

    @Expose
    private float firstMileage = 0;

    private Dtc dtcModel = null;

    @Expose
    private String dtc;

    @Expose
    private boolean fixed;

    /**
     * Gives the error a new Timestamp, which toString relies on through getTimestamp().getTime().
     */
    public Error() {
        super();
        setTimestamp(new Timestamp());
    }

    /**
     * sramErrorcode is stored as errorPathString, not as a field of its own. parentUUID and
     * firstMileage keep their defaults, and the long becomes the Timestamp.
     */
    public Error(String sramErrorcode, String source, String status, String link, String errorPath, String errorKind, String dtc, String errorKindString, boolean isFixed, long timestamp) {
        this.errorPathString = sramErrorcode;
        this.source = source;
        this.status = status;
        this.link = link;
        this.errorPath = errorPath;
        this.errorKind = errorKind;
        this.dtc = dtc;
        this.errorKindString = errorKindString;
        this.fixed = isFixed;
        setTimestamp(new Timestamp(timestamp));
    }

    public String getParentUUID() {
        return parentUUID;
    }

    public void setParentUUID(String parendUUID) {
        this.parentUUID = parendUUID;
    }

    public String getDtc() {
        return dtc;
    }

    public void setDtc(String dtc) {
        this.dtc = dtc;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getErrorPath() {
        return errorPath;
    }

    public void setErrorPath(String errorPath) {
        this.errorPath = errorPath;
    }

    public String getErrorPathString() {
        return errorPathString;
    }

    public void setErrorPathString(String errorPathString) {
        this.errorPathString = errorPathString;
    }

    public String getErrorKind() {
        return errorKind;
    }

    public void setErrorKind(String errorKind) {
        this.errorKind = errorKind;
    }

    public String getErrorKindString() {
        return errorKindString;
    }

    public void setErrorKindString(String errorKindString) {
        this.errorKindString = errorKindString;
    }

    public Dtc getDtcModel() {
        return dtcModel;
    }

    public void setDtcModel(Dtc dtcModel) {
        this.dtcModel = dtcModel;
    }

    public float getFirstMileage() {
        return firstMileage;
    }

    public void setFirstMileage(float firstMileage) {
        this.firstMileage = firstMileage;
    }

    /**
     * Overwrites every descriptive field and resets fixed to false. dtc is copied as is and may be
     * null, while the other strings go through getGuaranteedString. errorPath and errorPathString
     * both receive the DtcDiax error path.
     */
    public void setDataFromDtcDiax(DtcDiax dtcDiax) {
        dtc = dtcDiax.getCode();
        fixed = false;
        source = getGuaranteedString(dtcDiax.getSource());
        status = getGuaranteedString(dtcDiax.getStatus());
        link = getGuaranteedString(dtcDiax.getLink());
        errorPath = getGuaranteedString(dtcDiax.getErrorpath());
        errorPathString = getGuaranteedString(dtcDiax.getErrorpath());
        errorKind = getGuaranteedString(dtcDiax.getErrorkind());
        errorKindString = getGuaranteedString(dtcDiax.getErrorkindstring());

        setMileage(dtcDiax.getMileage());
    }

    /**
     * Replaces null with a fixed placeholder description; empty strings pass through unchanged.
     */
    private String getGuaranteedString(String input) {
        return input == null ? "无故障描述" : input;
    }

    /**
     * Without a model the result is MEDIUM. Otherwise the index is severity minus one, clamped to
     * 0..2: severity 0 gives index 0, 2 gives 1 and 7 gives 2. DtcErrorEnum needs at least three
     * constants.
     */
    public DtcErrorEnum getErrorEnumBySeverity() {
        if (dtcModel == null) {
            return DtcErrorEnum.MEDIUM;
        } else {
            return DtcErrorEnum.values()[Math.min(2, Math.max(dtcModel.getSeverity() - 1, 0))];
        }
    }

    /**
     * Prefers the attached model's code; without a model it returns the raw dtc, which may be
     * null.
     */
    public String getErrorCode() {
        return dtcModel == null ? dtc : dtcModel.getCode();
    }

    /**
     * Model text wins over errorPathString. Only null gets the localized missing-description
     * resource, which needs VellerenLibrary to be initialized. An empty result is logged and
     * returned as "".
     */
    public String getSaeDescription() {
        String result = null;
        if (dtcModel == null) {
            result = errorPathString;
        } else {
            result = dtcModel.getSaeDescription();
        }

        if (result == null) {
            result = VellerenLibrary.getInstance().getContext().getString(R.string.library_dtc_missing_description);
        }

        if (result == null || result.equals("")) {
            Timber.e("Error with missing fields: " + this.toString());
            result = "";
        }
        return result;
    }

    /**
     * Unlike getSaeDescription, there is no localized fallback here: null is logged and becomes
     * "", while an empty errorKindString or model text is returned without logging.
     */
    public String getComponentDescription() {
        String result = null;
        if (dtcModel == null) {
            result = errorKindString;
        } else {
            result = dtcModel.getComponentDescription();
        }

        if (result == null) {
            Timber.e("Error with missing fields: " + this.toString());
            result = "";
        }
        return result;
    }

    /**
     * Only the attached model supplies this text; without one, or when its text is null, the
     * result is "" and nothing is logged.
     */
    public String getNaturalLanguageDescription() {
        if (dtcModel == null) {
            return "";
        } else {
            String dtcDescription = dtcModel.getNaturalLanguageDescription();
            return dtcDescription == null ? "" : dtcDescription;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Error.
        if (o == null || getClass() != o.getClass()) return false;

        Error error = (Error) o;

        // UUIDs are compared only when this error's UUID is non-null; otherwise equality rests on
        // fixed and dtc alone. dtc must be non-null here, because equals is called on it.
        if ((getUuid() != null && !getUuid().equals(error.getUuid())) || (fixed != error.fixed) || (!dtc.equals(error.dtc))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Uses only dtc and fixed, which equal errors always share. The same code yields hashes
        // that differ by one between fixed and unfixed.
        int result = dtc.hashCode();
        result = 31 * result + (fixed ? 1 : 0);
        return result;
    }

    /**
     * Used in the missing-field log lines. dtcModel prints with Object's default toString, since
     * Dtc does not override it, and firstMileage is not included.
     */
    @Override
    public String toString() {
        StringBuilder errorBuilder = new StringBuilder();
        String comma = ", ";
        String enclosedSeparator = "'";

        errorBuilder.append("Error{");
        errorBuilder.append("UUID=").append(getUuid());
        errorBuilder.append(" parentUUID=").append(enclosedSeparator).append(parentUUID).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("dtc=").append(enclosedSeparator).append(dtc).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("fixed=").append(fixed);
        errorBuilder.append(comma);
        errorBuilder.append("source=").append(enclosedSeparator).append(source).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("status=").append(enclosedSeparator).append(status).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("link=").append(enclosedSeparator).append(link).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("errorPath=").append(enclosedSeparator).append(errorPath).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("errorPathString=").append(enclosedSeparator).append(errorPathString).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("errorKind=").append(enclosedSeparator).append(errorKind).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("errorKindString=").append(enclosedSeparator).append(errorKindString).append(enclosedSeparator);
        errorBuilder.append(comma);
        errorBuilder.append("dtcModel=").append(dtcModel);
        errorBuilder.append(comma);
        errorBuilder.append("timeStamp=").append(getTimestamp().getTime());
        errorBuilder.append("}");

        return errorBuilder.toString();
    }

    /**
     * Returns -1 when no Dtc is attached to supply an id.
     */
    public long getDtcId() {
        return dtcModel == null ? -1 : dtcModel.getDtcId();
    }
}
