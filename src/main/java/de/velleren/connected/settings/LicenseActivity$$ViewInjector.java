/*
 * Binds the WebView field of a LicenseActivity after the base bindings. findRequiredView throws if
 * the view is absent, and reset nulls the field so the view is not kept afterwards.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class LicenseActivity$$ViewInjector<T extends LicenseActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    target.helpWebView = (WebView) (
        (View) finder.findRequiredView(source, 2131427574, "field 'helpWebView'"));
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.helpWebView = null;
  }
}
