/*
 * Binds the driving card's cancel-trip text and back-to-driving row from a source view into a
 * DrivingModeViewHolder, and clears both references again on reset.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DrivingModeViewHolder$$ViewInjector<T extends DrivingModeViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails on a missing view, and the description string names the field in
        // that error.
        target.cancelTrip = (TextView) ((View) finder.findRequiredView(source, 2131428016, "field 'cancelTrip'"));
        target.backToDriving = (LinearLayout) ((View) finder.findRequiredView(source, 2131428015, "field 'backToDriving'"));
    }

    @Override
    public void reset(T target) {
        target.cancelTrip = null;
        target.backToDriving = null;
    }
}
