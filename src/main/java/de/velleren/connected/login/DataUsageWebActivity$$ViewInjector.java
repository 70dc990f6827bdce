/*
 * Extends the base activity's view binding. inject lets the parent bind its views first and then
 * binds the required web view into dataUsageWebView. reset clears that field after the parent's
 * reset.
 */
package de.velleren.connected.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class DataUsageWebActivity$$ViewInjector<T extends DataUsageWebActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131427502, "field 'dataUsageWebView'");
    target.dataUsageWebView = finder.castView(view, 2131427502, "field 'dataUsageWebView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.dataUsageWebView = null;
  }
}
