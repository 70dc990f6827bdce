/*
 * Binds NewVinVehicleActivity's required button on top of the base bindings and stores it on the
 * target. Each debounced click goes to buttonClick, and reset clears the field after the base
 * reset.
 */
package de.velleren.connected.setup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class NewVinVehicleActivity$$ViewInjector<T extends NewVinVehicleActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'buttonClick'");
    target.button = finder.castView(view, R.id.button, "field 'button' and method 'buttonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          // buttonClick takes no argument, so the clicked view is not passed on.
          target.buttonClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.button = null;
  }
}
