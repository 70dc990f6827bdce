/*
 * Gson model carrying one exposed locale string with a getter and setter.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class TermsAndConditionsRequest {
    @Expose
    private String locale;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
