/*
 * Binds the About Us web view from the layout after the base activity's own views are bound. On
 * reset it clears that field after the base fields.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

/**
 * Injects the views of {@link AboutUsActivity}
 */
public class AboutUsActivity$$ViewInjector<T extends AboutUsActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Calling super first keeps the base class fields injected before this subclass's field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.about_us_webview, "field 'aboutUsWebView'");
    target.aboutUsWebView = (WebView) (view);
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.aboutUsWebView = null;
  }
}
