/*
 * License screen that reads License.html from the app assets and shows it in a WebView with
 * JavaScript enabled.
 */
package de.velleren.connected.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

public class LicenseActivity extends BaseActivity
{
    WebView helpWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        // helpWebView is set by the injector, so injection must have run before this line or the
        // field is null.
        helpWebView.getSettings().setJavaScriptEnabled(true);
        String licensehtml = VellerenLibrary.getInstance().
                readFileFromAssets("License.html");
        // The charset in the MIME type sets how the HTML text is decoded.
        helpWebView.
                loadData(licensehtml, "text/html; charset=UTF-8", null);
    }

    @Override
    protected int getLabel()
    {
        return R.string.more_section_help_license_title;
    }
}
