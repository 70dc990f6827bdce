/*
 * Shared base for every response type. It holds the URI read from the JSON key "uuidlink", a
 * source string and a missing flag that subclasses widen with checks on their own value.
 */
package de.velleren.common.library.model.diax.response;

import com.google.gson.annotations.SerializedName;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public abstract class DiaxResponseBase {
    @SerializedName("uuidlink")
    DiaxURI uri;
    String source;
    /**
     * Defaults to false, and subclasses OR it with their own null and missing checks.
     */
    boolean isMissing = false;

    DiaxResponseBase() {
    }

    public DiaxURI getUri() {
        return uri;
    }

    public String getSource() {
        return source;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setMissing(boolean missing) {
        isMissing = missing;
    }

}
