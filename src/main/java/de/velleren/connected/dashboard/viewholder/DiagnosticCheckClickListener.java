/*
 * Opens MyVehicleActivity when the diagnostic card is clicked, using custom animation options that
 * pass zero for both animation resources.
 */
package de.velleren.connected.dashboard.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import de.velleren.connected.mycar.overview.MyVehicleActivity;

class DiagnosticCheckClickListener implements View.OnClickListener {

    final DiagnosticCheckViewHolder holder;

    DiagnosticCheckClickListener(DiagnosticCheckViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(view.getContext(),
                0, 0);
        // The click view's context is cast to Activity, so the view must sit in an activity
        // context. The Intent carries no extras.
        ActivityCompat.startActivity((Activity) view.getContext(),
                new Intent(view.getContext(), MyVehicleActivity.class),
                options.toBundle());
    }

}
