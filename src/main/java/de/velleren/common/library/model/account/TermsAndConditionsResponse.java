/*
 * Holds a terms-and-conditions text together with its locale, as read from JSON. Without
 * @SerializedName, the JSON keys are the field names locale and termsAndConditionsText unless the
 * Gson instance applies a naming policy.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class TermsAndConditionsResponse
{

    @Expose
    protected String locale;

    @Expose
    protected String termsAndConditionsText;

    public TermsAndConditionsResponse()
    {
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public String getTermsAndConditionsText()
    {
        return termsAndConditionsText;
    }

    public void setTermsAndConditionsText(String termsAndConditionsText)
    {
        this.termsAndConditionsText = termsAndConditionsText;
    }
}
