/*
 * Binds StartOrContinueTripActivity's views after the base activity's bindings. It stores the
 * timer text view and gives three views debounced click listeners that call continueTripClick,
 * startNewTripClick and cancelClick. Each lookup uses findRequiredView, so binding fails if an id
 * is absent from the layout. reset clears only the text view field, because the listeners are held
 * by the views rather than by the activity.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class StartOrContinueTripActivity$$ViewInjector<T extends StartOrContinueTripActivity> extends BaseActivity$$ViewInjector<T> {
  public StartOrContinueTripActivity$$ViewInjector() {
  }

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Superclass bindings run first so the base activity's fields are set before this screen's
    // own.
    super.inject(finder, target, source);
    View view = (View)finder.findRequiredView(source, 2131427496, "field \'mTimerTextView\'");
    target.mTimerTextView = (TextView)(view);
    // The quoted member name is used only in the error raised when the view is missing.
    view = (View)finder.findRequiredView(source, 2131427494, "method \'continueTripClick\'");
    view.setOnClickListener(new ContinueTripClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131427495, "method \'startNewTripClick\'");
    view.setOnClickListener(new StartNewTripClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131427503, "method \'cancelClick\'");
    view.setOnClickListener(new CancelClickListener(this, target));
  }

  @Override
  public void reset(T target) {
    super.reset(target);
    target.mTimerTextView = null;
  }

  /**
   * DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call the target
   * method twice and cannot start two navigations.
   */
  private static class ContinueTripClickListener extends DebouncingOnClickListener {
    final  StartOrContinueTripActivity$$ViewInjector injector;

    final  StartOrContinueTripActivity target;

    ContinueTripClickListener( StartOrContinueTripActivity$$ViewInjector injector,  StartOrContinueTripActivity target) {
      super();
      this.injector = injector;
      this.target = target;
    }

    /**
     * Calls straight into the activity, which clears the engine-stop flag, navigates and finishes.
     */
    @Override
    public void doClick(View view) {
      this.target.continueTripClick();
    }
  }

  /**
   * Same pattern as the continue listener, but it routes the click to startNewTripClick.
   */
  private static class StartNewTripClickListener extends DebouncingOnClickListener {
    final  StartOrContinueTripActivity$$ViewInjector injector;

    final  StartOrContinueTripActivity target;

    StartNewTripClickListener( StartOrContinueTripActivity$$ViewInjector injector,  StartOrContinueTripActivity target) {
      super();
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.startNewTripClick();
    }
  }

  /**
   * Same pattern, but it routes the click to cancelClick.
   */
  private static class CancelClickListener extends DebouncingOnClickListener {
    final  StartOrContinueTripActivity$$ViewInjector injector;

    final  StartOrContinueTripActivity target;

    CancelClickListener( StartOrContinueTripActivity$$ViewInjector injector,  StartOrContinueTripActivity target) {
      super();
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.cancelClick();
    }
  }
}
