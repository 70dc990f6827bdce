package de.velleren.connected.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

/**
 * Shows the page given in the intent extra "url" in a full-screen WebView. Started from links in
 * dialogs (BaseDialog) and in the FAQ items.
 */
public class WebViewClass extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthorizedWebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
