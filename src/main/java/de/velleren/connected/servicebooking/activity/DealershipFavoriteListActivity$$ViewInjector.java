/*
 * Butter Knife view binder for the favourite list activity. Inject runs the base binding first and
 * then binds the recycler view by id. Reset runs the base reset and then clears that field.
 */
package de.velleren.connected.servicebooking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class DealershipFavoriteListActivity$$ViewInjector<T extends DealershipFavoriteListActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // findRequiredView fails if the inflated layout has no view with this id, and the quoted field
    // name appears in that error.
    target.servicesRecyclerView = (RecyclerView) ((View) finder.findRequiredView(source, R.id.servicesRecyclerView, "field 'servicesRecyclerView'"));
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.servicesRecyclerView = null;
  }
}
