/*
 * Shows the bundled Agreement.html asset in a web view, filled once in onCreate after the layout
 * is set. The title comes from getLabel.
 */
package de.velleren.connected.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import javax.inject.Inject;

public class TermsSettingsctivity extends BaseActivity {

    @Inject
    AccountDataProvider accountDataProvider;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_settings);
        // showing the web view
        mWebView.loadData(VellerenLibrary.getInstance().readFileFromAssets("Agreement.html"), "text/html; charset=UTF-8",
                null);
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_terms_and_conditions;
    }
}
