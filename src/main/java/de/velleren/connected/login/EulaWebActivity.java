/*
 * Shows the EULA page in a WebView. The URL comes from the library's web service endpoint, with a
 * string resource as fallback.
 */
package de.velleren.connected.login;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.InjectView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

public class EulaWebActivity extends BaseActivity {

	@InjectView(R.id.eulaWebViewId)
	WebView eulaWebView;

	@Override
	protected int getLabel() {
		return R.string.eula_activity_header;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula_web);

		String eulaUrl = VellerenLibrary.getInstance().getWebService().getEndpoint().getEulaUrl();
		// Without a EULA URL from the endpoint, the page falls back to the URL stored in the
		// ApiWebserviceURL string resource.
		if (eulaUrl == null) {
			eulaUrl = getString(R.string.ApiWebserviceURL);
		}

		eulaWebView.loadUrl(eulaUrl);
		// The client is set after loadUrl is called. The override only delegates to super, so link
		// handling is whatever AuthorizedWebViewClient does.
		eulaWebView.setWebViewClient(new AuthorizedWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
}
