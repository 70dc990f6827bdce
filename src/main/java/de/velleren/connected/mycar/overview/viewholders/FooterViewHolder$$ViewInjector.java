/*
 * Binds FooterViewHolder's single carHealthFooter field: inject looks up the required view in
 * source and casts it to ViewGroup, and reset sets the field back to null.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class FooterViewHolder$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.FooterViewHolder>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427870, "field 'carHealthFooter'");
    target.carHealthFooter = (ViewGroup) view;
  }

  @Override public void reset(T target) {
    target.carHealthFooter = null;
  }
}
