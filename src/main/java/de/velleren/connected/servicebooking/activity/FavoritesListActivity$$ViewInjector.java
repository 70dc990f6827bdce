/*
 * Binds the favorites RecyclerView into FavoritesListActivity after BaseActivity's views, and
 * reset nulls it again, also after the superclass.
 */
package de.velleren.connected.servicebooking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class FavoritesListActivity$$ViewInjector<T extends FavoritesListActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Throws with the quoted description if the layout lacks this id.
    view = (View) finder.findRequiredView(source, R.id.recycler_view_faivorites, "field 'servicesRecyclerView'");
    target.servicesRecyclerView = (RecyclerView) (view);
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.servicesRecyclerView = null;
  }
}
