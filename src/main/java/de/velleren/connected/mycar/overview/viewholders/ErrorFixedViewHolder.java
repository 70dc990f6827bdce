package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;

/**
 * A fixed fault code: the error card in its own layout, under the day header of the fix.
 */
public class ErrorFixedViewHolder extends ErrorViewHolder {

    public ErrorFixedViewHolder(View itemView) {
        super(itemView);
    }
}
