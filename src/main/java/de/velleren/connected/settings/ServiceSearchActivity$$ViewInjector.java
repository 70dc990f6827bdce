/*
 * Binds serviceSearchWebView of a ServiceSearchActivity after the base bindings. findRequiredView
 * throws if the layout lacks that view, and reset nulls the field again.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class ServiceSearchActivity$$ViewInjector<T extends ServiceSearchActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    target.serviceSearchWebView = (WebView) (
        (View) finder.findRequiredView(source, 2131427671, "field 'serviceSearchWebView'"));
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.serviceSearchWebView = null;
  }
}
