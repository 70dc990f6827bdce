/*
 * ButterKnife view binder for ServiceTypesSearchActivity: after the BaseActivity bindings, it
 * looks up the services RecyclerView and the confirm toolbar view by resource id. It attaches a
 * debounced click listener that calls clickAccept. reset clears both fields after the parent
 * reset.
 */
package de.velleren.connected.reminders.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

public class ServiceTypesSearchActivity$$ViewInjector<T extends ServiceTypesSearchActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from the layout; the string names the field in
    // that error message.
    view = (View) finder.findRequiredView(source, 2131427675, "field 'recyclerServices'");
    target.recyclerServices = (RecyclerView) view;
    view = (View) finder.findRequiredView(source, 2131427503, "field 'confirmView' and method 'clickAccept'");
    target.confirmView = (ToolbarExtraView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.clickAccept();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerServices = null;
    target.confirmView = null;
  }
}
