/*
 * Chains to the base activity injector, then looks up the privacy web view by id and stores it in
 * mWebView. Reset lets the base clear its fields before nulling mWebView.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

/**
 * Injects the views of {@link DataPrivacyActivity}
 */
public class DataPrivacyActivity$$ViewInjector<T extends DataPrivacyActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.data_policy_webview, "field 'mWebView'");
    target.mWebView = (WebView) (view);
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.mWebView = null;
  }
}
