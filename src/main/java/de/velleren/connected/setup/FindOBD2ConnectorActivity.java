/*
 * Setup screen that shows a socket-locator web page and then leads on to Bluetooth activation.
 * onCreate takes the URL from the library's web service endpoint, falling back to a string
 * resource when that is null. It enables JavaScript, loads the page and installs a web view client
 * that shows the proceed button only for navigations whose URL contains vehicle.php. The button
 * click forwards the launching intent's extras to BluetoothActivationActivity.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.bluetooth.BluetoothActivationActivity;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

@IdentLock
public class FindOBD2ConnectorActivity extends BaseActivity {

    /**
     * These three fields are filled by the generated view injector during super.onCreate or
     * setContentView, before they are used below.
     */
    Toolbar toolbar;

    WebView findODB2ConnectorWebView;

    Button connectProceedButton;

    @Override
    protected int getLabel() {
        return R.string.title_activity_find_odb2_connector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_obd2_connector);

        String url = VellerenLibrary.getInstance().getWebService().getEndpoint().getSocketLocatorUrl();
        // A null locator URL from the endpoint falls back to the string resource, so loadUrl
        // always gets a value.
        if (url == null) {
            url = getString(R.string.ApiWebserviceURL);
        }

        // JavaScript is enabled before the first load, so the initial page runs with it on.
        findODB2ConnectorWebView.getSettings().setJavaScriptEnabled(true);
        findODB2ConnectorWebView.loadUrl(url);

        // This client is set after loadUrl; shouldOverrideUrlLoading fires only for later in-page
        // navigations, so the button keeps its layout visibility until the first one.
        findODB2ConnectorWebView.setWebViewClient(new AuthorizedWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation to ".../vehicle.php?id=3" shows the button; any URL without that
                // text hides it again.
                if (url.contains("vehicle.php")) {
                    connectProceedButton.setVisibility(View.VISIBLE);
                } else {
                    connectProceedButton.setVisibility(View.GONE);
                }
                // Whether the navigation is overridden is left to AuthorizedWebViewClient; the
                // visibility change above is only a side effect.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    void buttonConnectProceedClick() {
        Intent intent = new Intent(this, BluetoothActivationActivity.class);
        intent.putExtras(getIntent().getExtras());

        startActivityWithDefaultAnimaton(intent);
    }
}
