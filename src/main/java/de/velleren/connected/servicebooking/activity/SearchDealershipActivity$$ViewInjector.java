/*
 * Binds SearchDealershipActivity's views after the base class binding. The address field and the
 * list are looked up by id and stored on the target. The two buttons get debounced click listeners
 * that call captureLocation and search. reset clears the two stored view fields after the base
 * reset, so inject must run before those views are used.
 */
package de.velleren.connected.servicebooking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.servicebooking.overview.CleanableEditText;

public class SearchDealershipActivity$$ViewInjector<T extends SearchDealershipActivity> extends de.velleren.connected.BaseActivity$$ViewInjector<T>
{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    super.inject(finder, target, source);

    View view;
    // findRequiredView makes a layout without this id fail here rather than leave a null field,
    // and the description string names the field in that failure.
    view = (View)((View)finder.findRequiredView(source, R.id.adrsEditText, "field 'adrsEditText'"));
    target.adrsEditText = (CleanableEditText)view;
    view = (View)((View)finder.findRequiredView(source, R.id.servicesRecyclerView, "field 'servicesRecyclerView'"));
    target.servicesRecyclerView = (RecyclerView)view;
    view = (View)finder.findRequiredView(source, R.id.determine, "method 'captureLocation'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled, so fast double taps start one location request.
    view.setOnClickListener(
      new DebouncingOnClickListener()
      {
        @Override public void doClick(
          View v
        )
        {
          target.captureLocation();
        }
      });
    view = (View)finder.findRequiredView(source, R.id.enter, "method 'search'");
    view.setOnClickListener(
      new DebouncingOnClickListener()
      {
        @Override public void doClick(
          View v
        )
        {
          target.search();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the view fields are cleared; the click listeners set in inject stay attached to their
    // views.
    target.adrsEditText = null;
    target.servicesRecyclerView = null;
  }
}
