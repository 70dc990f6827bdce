/*
 * Binds the three views of a missing-trip row to its holder through ButterKnife: inject looks up
 * each required view by ID in the source and casts it to the field's type, and reset clears the
 * fields again.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MissingTripViewHolder$$ViewInjector<T extends MissingTripViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted field description if the ID is absent, so binding
    // stops at any view the layout lacks.
    target.additionalLineTop = (FrameLayout) ((View) finder.findRequiredView(source, 2131428041,
        "field 'additionalLineTop'"));
    target.distanceTextView = (TextView) ((View) finder.findRequiredView(source, 2131428042,
        "field 'distanceTextView'"));
    target.additionalLineBottom = (FrameLayout) ((View) finder.findRequiredView(source, 2131428043,
        "field 'additionalLineBottom'"));
  }

  @Override public void reset(T target) {
    target.additionalLineTop = null;
    target.distanceTextView = null;
    target.additionalLineBottom = null;
  }
}
