/*
 * Shows a bundled HTML page read from the app's assets in a web view, with the title resource
 * returned by getLabel.
 */
package de.velleren.connected.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

/**
 * Activity with the current 'About Us' info
 */
public class AboutUsActivity extends BaseActivity {

    WebView aboutUsWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        String htmlData = VellerenLibrary.getInstance().readFileFromAssets("About.html");
        // The charset in the MIME type sets how the page text is decoded; a null encoding means
        // the data is not treated as base64.
        aboutUsWebView.loadData(htmlData, "text/html; charset=UTF-8",null);
    }

    @Override
    protected int getLabel() {
        return R.string.about_us_title;
    }

}
