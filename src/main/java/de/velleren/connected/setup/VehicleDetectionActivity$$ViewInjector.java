/*
 * Binds the activity's progressBar field after the base class's bindings and clears it on reset.
 * findRequiredView fails with the quoted field description when the view is absent, rather than
 * returning null.
 */
package de.velleren.connected.setup;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class VehicleDetectionActivity$$ViewInjector<T extends VehicleDetectionActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The lookup must succeed, because the activity starts an animation on this field as soon as
    // its layout is set.
    view = (View) finder.findRequiredView(source, 2131427464, "field 'progressBar'");
    target.progressBar = (ProgressBar) (view);
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.progressBar = null;
  }
}
