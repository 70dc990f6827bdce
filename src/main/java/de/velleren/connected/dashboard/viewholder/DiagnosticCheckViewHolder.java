/*
 * Holds the diagnostic card's views, which ButterKnife binds on construction. It sets the welcome
 * header once, makes the whole card open the vehicle screen on click, and hands each bind to
 * DiagnosticBinder.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class DiagnosticCheckViewHolder extends BaseDashboardViewHolder {

    TextView carStatusView;
    TextView carSubtitle;
    TextView notificationHeaderTextView;
    ImageView statusIconView;
    ViewGroup statusRootView;
    TextView lastCheckView;

    public DiagnosticCheckViewHolder(View view) {
        super(view);
        // Must run before the header line, because notificationHeaderTextView is null until
        // injection.
        ButterKnife.inject(this, view);

        // Joins two welcome strings with one space. This is set only here, so later binds never
        // change it.
        notificationHeaderTextView.setText(
                view.getContext().getString(R.string.dashboard_car_health_welcome) + " " +
                        view.getContext().getString(R.string.dashboard_car_health_welcome_2));

        view.setOnClickListener(new DiagnosticCheckClickListener(this));

    }

    @Override
    public void bindItem(DashboardItem dashboardItem) {

        // The cast expects a DiagnosticItem.
        DiagnosticBinder.bind((DiagnosticItem) dashboardItem, this);

    }
}
