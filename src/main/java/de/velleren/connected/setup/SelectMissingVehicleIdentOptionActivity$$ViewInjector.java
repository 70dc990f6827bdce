/*
 * Binds the activity's list view and toolbar OK view into its package-visible fields once the base
 * class has bound its own views, and clears both fields again on reset. Because the lookups are
 * required-view calls, a layout without one of these ids fails with a message that names the
 * field.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class SelectMissingVehicleIdentOptionActivity$$ViewInjector<T extends SelectMissingVehicleIdentOptionActivity> extends BaseActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds the inherited views first, so the target holds those before this
    // screen's own views are set.
    super.inject(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) (view);
    view = (View) finder.findRequiredView(source, R.id.toolbarOk, "field 'toolbarOk'");
    target.toolbarOk = (ToolbarExtraView) (view);
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerView = null;
    target.toolbarOk = null;
  }
}
