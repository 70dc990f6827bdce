package de.velleren.connected.utils.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.Token;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * WebViewClient for the backend's portal pages: links stay inside the WebView; https links to the
 * portal's own host are loaded with the signed-in user's Authorization header ("<type> <token>"),
 * so the portal knows the user.
 */
public class AuthorizedWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null && uri.getHost().equalsIgnoreCase(portalHost())) {
            view.loadUrl(url, authorizationHeaders(view));
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Timber.d("page started %s", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Timber.d("page finished %s", url);
    }

    /**
     * The host of the app's own web service, which serves the portal pages; null when none is set.
     */
    static String portalHost() {
        String webservice = VellerenLibrary.getInstance().getWebService().getEndpoint().getWebservice();
        return webservice == null ? null : Uri.parse(webservice).getHost();
    }

    /**
     * The stored token as an Authorization header; empty when no user is signed in.
     */
    static Map<String, String> authorizationHeaders(WebView view) {
        Map<String, String> headers = new HashMap<>();
        Token token = Token.retrieve(AccountManager.getPreferences(view.getContext()), VellerenLibrary.getInstance().getGson());
        if (token != null && token.getAccessToken() != null) {
            headers.put("Authorization", token.getTokenType() + " " + token.getAccessToken());
        }
        return headers;
    }
}
