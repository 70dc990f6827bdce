/*
 * Binds the one web view of the terms screen into TermsSettingsctivity after the base activity
 * binding, and reset clears that field after the base reset; findRequiredView throws when the id
 * is missing from the layout.
 */
package de.velleren.connected.settings;

import android.view.View;

public class TermsSettingsctivity$$ViewInjector<T extends de.velleren.connected.settings.TermsSettingsctivity> extends de.velleren.connected.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, de.velleren.connected.R.id.mWebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, de.velleren.connected.R.id.mWebView, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mWebView = null;
  }
}
