/*
 * Binds the health-check screen's views and click handlers onto a LiveHealthCheckActivity, then
 * clears them again. inject lets the parent binder run first. It then looks up each required view
 * in source by resource id, casts it to its widget type and stores it in the matching field, and
 * attaches click handlers to two more views. reset clears the same fields after the parent's
 * reset. Any field added to inject needs a matching null in reset.
 */
package de.velleren.connected.livedashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class LiveHealthCheckActivity$$ViewInjector<T extends LiveHealthCheckActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * The description string passed with each lookup only names the member; findRequiredView uses it
   * when it reports a missing view, and it has no effect on binding.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so fields declared in BaseActivity are set before this class's
    // fields.
    super.inject(finder, target, source);

    target.mProgressBar = (ProgressBar) ((View) finder.findRequiredView(source, 2131427486, "field 'mProgressBar'"));
    target.mErrorImageView = (ImageView) ((View) finder.findRequiredView(source, 2131427576, "field 'mErrorImageView'"));
    target.mPowertrainTextView = (TextView) ((View) finder.findRequiredView(source, 2131427578, "field 'mPowertrainTextView'"));
    target.mPowertrainImageView = (ImageView) ((View) finder.findRequiredView(source, 2131427579, "field 'mPowertrainImageView'"));
    target.mChassisTextView = (TextView) ((View) finder.findRequiredView(source, 2131427580, "field 'mChassisTextView'"));
    target.mChassisImageView = (ImageView) ((View) finder.findRequiredView(source, 2131427581, "field 'mChassisImageView'"));
    target.mBodyTextView = (TextView) ((View) finder.findRequiredView(source, 2131427582, "field 'mBodyTextView'"));
    target.mBodyImageView = (ImageView) ((View) finder.findRequiredView(source, 2131427583, "field 'mBodyImageView'"));
    target.mElectricityTextView = (TextView) ((View) finder.findRequiredView(source, 2131427584, "field 'mElectricityTextView'"));
    target.mElectricityImageView = (ImageView) ((View) finder.findRequiredView(source, 2131427585, "field 'mElectricityImageView'"));
    target.mSystemCheckLayout = (LinearLayout) ((View) finder.findRequiredView(source, 2131427577, "field 'mSystemCheckLayout'"));
    target.mOkTextView = (TextView) ((View) finder.findRequiredView(source, 2131427587, "field 'mOkTextView'"));
    target.mSystemCheckOkLayout = (LinearLayout) ((View) finder.findRequiredView(source, 2131427586, "field 'mSystemCheckOkLayout'"));
    target.mSystemCheckErrorLayout = (LinearLayout) ((View) finder.findRequiredView(source, 2131427588, "field 'mSystemCheckErrorLayout'"));
    target.mVehicleImage = (ImageView) ((View) finder.findRequiredView(source, 2131427575, "field 'mVehicleImage'"));
    ((View) finder.findRequiredView(source, 2131427503, "method 'cancelClick' and method 'goBack'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          // DebouncingOnClickListener calls doClick and drops rapid repeated clicks, so a quick
          // double tap does not run the handlers twice.
          @Override public void doClick(android.view.View view) {
            target.cancelClick();
            target.goBack();
          }
        });
    ((View) finder.findRequiredView(source, 2131427589, "method 'onDetailsClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(android.view.View view) {
            target.onDetailsClick();
          }
        });
  }

  /**
   * Only the fields are nulled. The click listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mProgressBar = null;
    target.mErrorImageView = null;
    target.mPowertrainTextView = null;
    target.mPowertrainImageView = null;
    target.mChassisTextView = null;
    target.mChassisImageView = null;
    target.mBodyTextView = null;
    target.mBodyImageView = null;
    target.mElectricityTextView = null;
    target.mElectricityImageView = null;
    target.mSystemCheckLayout = null;
    target.mOkTextView = null;
    target.mSystemCheckOkLayout = null;
    target.mSystemCheckErrorLayout = null;
    target.mVehicleImage = null;
  }
}
