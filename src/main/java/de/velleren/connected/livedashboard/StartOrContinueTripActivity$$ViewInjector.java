package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

/**
 * Binds the countdown text view and the three answer buttons. The base binding runs first so
 * inherited views are ready.
 */
public class StartOrContinueTripActivity$$ViewInjector<T extends StartOrContinueTripActivity> extends BaseActivity$$ViewInjector<T> {
  public StartOrContinueTripActivity$$ViewInjector() {
  }

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    View view = (View)finder.findRequiredView(source, 2131427496, "field \'mTimerTextView\'");
    target.mTimerTextView = (TextView)(view);
    view = (View)finder.findRequiredView(source, 2131427494, "method \'continueTripClick\'");
    view.setOnClickListener(new StartOrContinueTripActivity$$ViewInjector$1(this, target));
    view = (View)finder.findRequiredView(source, 2131427495, "method \'startNewTripClick\'");
    view.setOnClickListener(new StartOrContinueTripActivity$$ViewInjector$2(this, target));
    view = (View)finder.findRequiredView(source, 2131427503, "method \'cancelClick\'");
    view.setOnClickListener(new StartOrContinueTripActivity$$ViewInjector$3(this, target));
  }

  @Override
  public void reset(T target) {
    super.reset(target);
    // Only the text field is cleared. The click listeners stay on the views and keep referencing
    // the activity.
    target.mTimerTextView = null;
  }
}
