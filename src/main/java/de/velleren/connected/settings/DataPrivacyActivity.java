/*
 * Displays the privacy policy page whose address the library's web service endpoint supplies,
 * loading it in a web view that uses an AuthorizedWebViewClient.
 */
package de.velleren.connected.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

public class DataPrivacyActivity extends BaseActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_privacy);

        // The client is set before loadUrl so the first navigation already goes through it.
        mWebView.setWebViewClient(new AuthorizedWebViewClient());
        mWebView.loadUrl(VellerenLibrary.getInstance().getWebService().getEndpoint().getPrivacyPolicy());
    }

    @Override
    protected int getLabel() {
        return R.string.register_term_part4;
    }
}
