/*
 * Row holder for one overdue service: a text view and an image view, bound from the row view by
 * ButterKnife.
 */
package de.velleren.connected.reminders.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OverdueServiceViewHolder extends RecyclerView.ViewHolder {

    TextView overdueTextView;

    ImageView overdueImageView;

    public OverdueServiceViewHolder(View itemView) {
        super(itemView);
        // Fills both fields through the generated injector, so they are set before any bind.
        ButterKnife.inject(this, itemView);
    }
}
