/*
 * Binds NoServiceViewHolder's only field: inject finds the required view in source and casts it to
 * TextView, and reset sets noServiceView back to null.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NoServiceViewHolder$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.NoServiceViewHolder>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427879, "field 'noServiceView'");
    target.noServiceView = (TextView) view;
  }

  @Override public void reset(T target) {
    target.noServiceView = null;
  }
}
