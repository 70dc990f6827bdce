/*
 * Opens the FAQ page in a JavaScript-enabled web view, taking its address from the web service
 * endpoint.
 */
package de.velleren.connected.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

public class FAQActivity extends BaseActivity {

    WebView faqWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        String faq_url = VellerenLibrary.getInstance().getWebService().getEndpoint().getFAQUrl();
        // A null FAQ address from the endpoint falls back to the string resource, so loadUrl
        // receives the resource value instead.
        if(faq_url==null){
            faq_url = getString(R.string.ApiWebserviceURL);
        }


        faqWebView.getSettings().setJavaScriptEnabled(true);
        faqWebView.loadUrl(faq_url);
        // The anonymous subclass only delegates to super, so URL handling stays that of
        // AuthorizedWebViewClient.
        faqWebView.setWebViewClient(new AuthorizedWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected int getLabel() {
        return R.string.more_faq_title;
    }
}
