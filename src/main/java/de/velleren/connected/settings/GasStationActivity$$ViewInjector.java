/*
 * Binds the gas station WebView by id after the base activity binder has filled the inherited
 * fields, and clears it after the base reset.
 */
package de.velleren.connected.settings;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class GasStationActivity$$ViewInjector<T extends GasStationActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Calling the parent first keeps the BaseActivity fields bound as well.
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, 2131427568, "field 'gasStationWebView'");
        target.gasStationWebView = (WebView) (view);
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.gasStationWebView = null;
    }
}
