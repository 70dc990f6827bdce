/*
 * Binds LivedashboardActivity's views after the BaseActivity binding has run. It looks up the view
 * pager and its page indicator by resource id and stores them in the activity. It also attaches a
 * debounced click listener to the back-to-trip layer that calls goBack. reset clears the two view
 * fields after the superclass reset.
 */
package de.velleren.connected.livedashboard;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class LivedashboardActivity$$ViewInjector<T extends de.velleren.connected.livedashboard.LivedashboardActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView raises an error when the id is absent from the source, and the quoted text
    // names the target in that error.
    view = (View) finder.findRequiredView(source, R.id.livedashboard_viewpager, "field 'liveDashboardViewPager'");
    target.liveDashboardViewPager = (ViewPager) view;
    view = (View) finder.findRequiredView(source, R.id.livedashboard_viewpager_indicator, "field 'liveDashboardPageIndicator'");
    target.liveDashboardPageIndicator = (CirclePageIndicator) view;
    view = (View) finder.findRequiredView(source, R.id.livedashboard_backtotrip_toplayer, "method 'goBack'");
    view.setOnClickListener(
      new de.velleren.connected.livedashboard.LivedashboardActivity$$ViewInjector.GoBackClickListener(this, target)
    );
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.liveDashboardViewPager = null;
    target.liveDashboardPageIndicator = null;
  }

  /**
   * As a DebouncingOnClickListener, it drops rapid repeat taps before doClick runs. Each accepted
   * tap calls goBack on the stored activity.
   */
  protected static class GoBackClickListener extends DebouncingOnClickListener {
    private de.velleren.connected.livedashboard.LivedashboardActivity$$ViewInjector injector;
    private de.velleren.connected.livedashboard.LivedashboardActivity target;

    protected GoBackClickListener(de.velleren.connected.livedashboard.LivedashboardActivity$$ViewInjector injector, de.velleren.connected.livedashboard.LivedashboardActivity target) {
      this.injector = injector;
      this.target = target;
    }

    @Override public void doClick(android.view.View p0) {
      target.goBack();
    }
  }
}
