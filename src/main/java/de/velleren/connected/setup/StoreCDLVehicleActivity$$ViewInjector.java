/*
 * Binds this activity's views after super.inject has bound the base ones. It stores the required
 * list view in recyclerDatum and puts a debounced click listener on a second required view that
 * calls target.save(). reset undoes only the field binding.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class StoreCDLVehicleActivity$$ViewInjector<T extends StoreCDLVehicleActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, 2131427684, "field 'recyclerDatum'");
    target.recyclerDatum = (RecyclerView) (view);
    view = (View) finder.findRequiredView(source, 2131427503, "method 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.save();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Drops the view reference so the activity keeps no view after reset.
    target.recyclerDatum = null;
  }
}
