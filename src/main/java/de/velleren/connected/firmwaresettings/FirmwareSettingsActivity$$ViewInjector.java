/*
 * Binds FirmwareSettingsActivity's view fields and its two click handlers to views found through a
 * ButterKnife finder, and clears them again. inject lets the superclass bind its own views first,
 * then looks up each required view by id, casts it into the matching field on the target, and puts
 * debouncing listeners on two views that call buttonUpdateClick and buttonInterruptedClick. reset
 * nulls only the fields; the listeners stay on their views.
 */
package de.velleren.connected.firmwaresettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class FirmwareSettingsActivity$$ViewInjector<T extends FirmwareSettingsActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so BaseActivity's fields are already set when this class's
    // lookups run.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the view is missing, and the quoted text names the field or method
    // in that failure.
    view = (View) finder.findRequiredView(source, 2131427549, "field 'progressBarFlashing'");
    target.progressBarFlashing = (ProgressBar) (view);
    view = (View) finder.findRequiredView(source, 2131427541, "field 'firmwareVersionText'");
    target.firmwareVersionText = (TextView) (view);
    view = (View) finder.findRequiredView(source, 2131427540, "field 'startUpdateStageContainer'");
    target.startUpdateStageContainer = (LinearLayout) (view);
    view = (View) finder.findRequiredView(source, 2131427544, "field 'downloadStageContainer'");
    target.downloadStageContainer = (LinearLayout) (view);
    view = (View) finder.findRequiredView(source, 2131427547, "field 'updateStageContainer'");
    target.updateStageContainer = (LinearLayout) (view);
    view = (View) finder.findRequiredView(source, 2131427550, "field 'interruptedStageContainer'");
    target.interruptedStageContainer = (LinearLayout) (view);
    view = (View) finder.findRequiredView(source, 2131427543, "method 'buttonUpdateClick'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not start two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.buttonUpdateClick();
      }
    });
    view = (View) finder.findRequiredView(source, 2131427554, "method 'buttonInterruptedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.buttonInterruptedClick();
      }
    });
  }

  @Override public void reset(T target) {
    // The superclass reset runs before this class's fields are cleared.
    super.reset(target);

    // Clearing the fields keeps the activity from holding views after unbinding.
    target.progressBarFlashing = null;
    target.firmwareVersionText = null;
    target.startUpdateStageContainer = null;
    target.downloadStageContainer = null;
    target.updateStageContainer = null;
    target.interruptedStageContainer = null;
  }
}
