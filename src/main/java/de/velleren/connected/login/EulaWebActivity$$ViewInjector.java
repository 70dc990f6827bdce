/*
 * Binds the eulaWebView field of EulaWebActivity after the base class bindings, and sets it back
 * to null on reset. A missing view fails the required lookup.
 */
package de.velleren.connected.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class EulaWebActivity$$ViewInjector<T extends EulaWebActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, 2131427526, "field 'eulaWebView'");
    target.eulaWebView = finder.castView(view, 2131427526, "field 'eulaWebView'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.eulaWebView = null;
  }
}
