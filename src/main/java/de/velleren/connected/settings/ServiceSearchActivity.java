/*
 * Service-search screen that shows a cancelable progress dialog, loads the service-search page
 * into a WebView, and dismisses the dialog when the page finishes loading or the activity is
 * destroyed. The URL comes from the web service endpoint and falls back to a string resource when
 * the endpoint returns null. The page's geolocation requests are granted only when the requesting
 * origin matches that URL's scheme, host and port.
 */
package de.velleren.connected.settings;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

public class ServiceSearchActivity extends BaseActivity
{
    WebView serviceSearchWebView;

    TransparentProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);

        progressDialog = new TransparentProgressDialog();
        progressDialog.setCancelable(true);
        // The dialog is dismissed later, either in onPageFinished or in onDestroy.
        progressDialog.show(getSupportFragmentManager(), "serviceSearch");

        String service_search = VellerenLibrary.getInstance().
                getWebService().getEndpoint().getServiceSearch();
        if (service_search == null)
        {
            service_search = getString(R.string.ApiWebserviceURL);
        }
        // The parsed URI is final so the chrome client below can use it for its origin checks.
        final Uri serviceSearchUri = Uri.parse(service_search);

        serviceSearchWebView.getSettings().setJavaScriptEnabled(true);
        serviceSearchWebView.getSettings().setGeolocationEnabled(true);
        serviceSearchWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        serviceSearchWebView.setWebChromeClient(new WebChromeClient()
        {
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback)
            {
                // Location is granted only for the service-search origin. The final false keeps
                // the answer from being retained, so each later request is decided again.
                callback.invoke(origin, isSameOrigin(serviceSearchUri, origin), false);
            }
        });
        serviceSearchWebView.getSettings().
                setGeolocationDatabasePath(getBaseContext().getFilesDir().getPath());

        serviceSearchWebView.loadUrl(service_search);

        serviceSearchWebView.setWebViewClient(new AuthorizedWebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                TransparentProgressDialog.dismiss(progressDialog);
            }
        });
    }

    /**
     * Scheme and host are compared ignoring case, and ports are compared exactly. For example, if
     * the base has no port (-1) and the origin has the same scheme and host with an explicit port
     * 443, the check compares 443 against -1 and refuses. A base without a scheme or host never
     * matches.
     */
    private static boolean isSameOrigin(Uri base, String origin)
    {
        if (origin == null)
        {
            return false;
        }
        Uri uri = Uri.parse(origin);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }

    @Override
    protected int getLabel()
    {
        return R.string.settings_service_search_activity_title;
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses the dialog here as well, which covers a page that never finished loading
        // before the screen closed.
        TransparentProgressDialog.dismiss(progressDialog);
        super.onDestroy();
    }
}
