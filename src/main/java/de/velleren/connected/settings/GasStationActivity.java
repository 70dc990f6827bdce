/*
 * Shows the page at the library endpoint's tank URL in a WebView with JavaScript and geolocation
 * turned on. onCreate shows a cancelable progress dialog, configures the WebView, loads the URL
 * and installs a client whose onPageFinished dismisses the dialog; onDestroy dismisses it again
 * for when the page never finished.
 */
package de.velleren.connected.settings;

import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

import timber.log.Timber;

public class GasStationActivity extends BaseActivity {

    WebView gasStationWebView;
    TransparentProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station);

        progressDialog = new TransparentProgressDialog();
        progressDialog.setCancelable(true);
        // The tag identifies the dialog in the support fragment manager.
        progressDialog.show(getSupportFragmentManager(), "gasStationSearch");

        gasStationWebView.getSettings().setJavaScriptEnabled(true);
        gasStationWebView.getSettings().setGeolocationEnabled(true);
        gasStationWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        gasStationWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Grants every origin's location request without prompting; false means the grant
                // is not retained.
                callback.invoke(origin, true, false);
            }
        });
        // WebView keeps geolocation permission data under the app's files directory.
        gasStationWebView.getSettings().setGeolocationDatabasePath(getBaseContext().getFilesDir().getPath());
        gasStationWebView.loadUrl(VellerenLibrary.getInstance().getWebService().getEndpoint().getTankUrl());
        Timber.d(VellerenLibrary.getInstance().getWebService().getEndpoint().getTankUrl());

        gasStationWebView.setWebViewClient(new AuthorizedWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Defers to AuthorizedWebViewClient's URL handling unchanged.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Closes the loading dialog as soon as a page finishes.
                TransparentProgressDialog.dismiss(progressDialog);
            }
        });
    }

    @Override
    protected int getLabel() {
        return R.string.settings_gas_station_activity_title;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so the dialog is not left showing.
        TransparentProgressDialog.dismiss(progressDialog);
        super.onDestroy();
    }
}
