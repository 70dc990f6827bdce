/*
 * Gson request model holding a code and a language string; both are plain strings, and nothing
 * here checks their format.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

public class DtcDescriptionRequest {
    @Expose
    private String code;
    @Expose
    private String language;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
