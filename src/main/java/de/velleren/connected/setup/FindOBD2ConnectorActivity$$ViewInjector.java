/*
 * Binds FindOBD2ConnectorActivity's toolbar, web view and proceed button with ButterKnife after
 * the BaseActivity binding. A debounced click on the button calls buttonConnectProceedClick. reset
 * nulls all three fields after the parent reset, so the activity holds no view references
 * afterwards.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class FindOBD2ConnectorActivity$$ViewInjector<T extends FindOBD2ConnectorActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each cast throws ClassCastException if the layout element with that id is of another type.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) (view);
    view = (View) finder.findRequiredView(source, R.id.findODB2ConnectorWebView, "field 'findODB2ConnectorWebView'");
    target.findODB2ConnectorWebView = (WebView) (view);
    // The same id as the connect screen's proceed button; the lookup is confined to source, so
    // only this screen's layout is searched.
    view = (View) finder.findRequiredView(source, R.id.connect_proceed_button, "field 'connectProceedButton' and method 'buttonConnectProceedClick'");
    target.connectProceedButton = (Button) (view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.buttonConnectProceedClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.toolbar = null;
    target.findODB2ConnectorWebView = null;
    target.connectProceedButton = null;
  }
}
