/*
 * Binds the four views of a FiltersViewHolder. inject looks each one up in source through the
 * ButterKnife finder and casts it to the field's declared type. reset nulls the same fields so the
 * holder no longer references those views.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class FiltersViewHolder$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.FiltersViewHolder>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the view is absent, so a layout
    // lacking any of these views stops injection at that lookup.
    view = finder.findRequiredView(source, 2131427867, "field 'mCarHealthAllFilter'");
    target.mCarHealthAllFilter = (Button) view;
    view = finder.findRequiredView(source, 2131427868, "field 'mCarHealthConditionFilter'");
    target.mCarHealthConditionFilter = (Button) view;
    view = finder.findRequiredView(source, 2131427869, "field 'mCarHealthServiceFilter'");
    target.mCarHealthServiceFilter = (Button) view;
    view = finder.findRequiredView(source, 2131427866, "field 'cardView'");
    target.cardView = (CardView) view;
  }

  @Override public void reset(T target) {
    target.mCarHealthAllFilter = null;
    target.mCarHealthConditionFilter = null;
    target.mCarHealthServiceFilter = null;
    target.cardView = null;
  }
}
