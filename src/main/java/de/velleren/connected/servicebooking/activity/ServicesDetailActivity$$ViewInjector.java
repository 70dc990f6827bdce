/*
 * Binds ServicesDetailActivity's address label and list by id after the base class binding, and
 * reset clears both fields after the base reset. Both lookups are required, so a layout missing
 * either id fails during inject instead of leaving a null field. No click handlers are bound here.
 */
package de.velleren.connected.servicebooking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class ServicesDetailActivity$$ViewInjector<T extends ServicesDetailActivity> extends de.velleren.connected.BaseActivity$$ViewInjector<T>
{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    super.inject(finder, target, source);

    View view;
    view = (View)((View)finder.findRequiredView(source, R.id.servicesCurrentAdsText, "field 'servicesCurrentAdsText'"));
    target.servicesCurrentAdsText = (TextView)view;
    view = (View)((View)finder.findRequiredView(source, R.id.servicesRecyclerView, "field 'servicesRecyclerView'"));
    target.servicesRecyclerView = (RecyclerView)view;
  }

  @Override public void reset(T target) 
  {
    super.reset(target);

    target.servicesCurrentAdsText = null;
    target.servicesRecyclerView = null;
  }
}
