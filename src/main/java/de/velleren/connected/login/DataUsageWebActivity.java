/*
 * Shows a data-privacy page in a web view. The URL comes from the library's web service endpoint,
 * a string resource is used when the endpoint returns none, and navigation goes through an
 * authorized web view client.
 */
package de.velleren.connected.login;

import android.os.Bundle;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

public class DataUsageWebActivity extends BaseActivity {

    WebView dataUsageWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_data);

        String dataPrivacyUrl = VellerenLibrary.getInstance().getWebService().getEndpoint()
                .getDataPrivacyUrl();
        // Only a null URL triggers the fallback to the configured web service URL string.
        if (dataPrivacyUrl == null) {
            dataPrivacyUrl = getString(R.string.ApiWebserviceURL);
        }
        dataUsageWebView.loadUrl(dataPrivacyUrl);

        dataUsageWebView.setWebViewClient(new AuthorizedWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates unchanged, so every navigation decision stays with
                // AuthorizedWebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    /**
     * Supplies the string resource id used as this screen's header label.
     */
    @Override
    protected int getLabel() {
        return R.string.personal_data_activity_header;
    }
}
