/*
 * Holds the about-us text received as JSON. The annotation maps the JSON key about_us_text onto
 * the field, and the setter allows filling it by hand.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AboutUsResponse
{
    @Expose
    @SerializedName("about_us_text")
    protected String aboutUsText;

    public AboutUsResponse()
    {
    }

    public String getAboutUsText()
    {
        return aboutUsText;
    }

    public void setAboutUsText(String aboutUsText)
    {
        this.aboutUsText = aboutUsText;
    }
}
