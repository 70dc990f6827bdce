/*
 * Gives each of three trip categories a color resource and two drawable resources. The constructor
 * stores its first argument as color, and all three fields are public final resource ids read
 * directly.
 */
package de.velleren.connected.triplog.overview;

import de.velleren.connected.R;

public enum TripColor {
    BUSINESS(R.color.triplog_business, R.drawable.triplog_business, R.drawable.arrow_triplog_business),
    WAY_TO_WORK(R.color.triplog_work, R.drawable.triplog_work, R.drawable.arrow_triplog_work),
    PRIVATE(R.color.triplog_private, R.drawable.triplog_private, R.drawable.arrow_triplog_private);


    public final int color;
    public final int startDrawable;
    public final int endDrawable;

    TripColor(int startColor, int startDrawable, int endDrawable) {
        this.color = startColor;
        this.startDrawable = startDrawable;
        this.endDrawable = endDrawable;
    }
}
