/*
 * Shows a tile for a gap in the trip log with its distance filled into a message, and opens the
 * screen for adding the missing trip when tapped. The constructor wires the views and the click
 * listener once. bindItem stores the tile and sets the text and connector lines. onClick reads
 * that stored tile, so a bind must come before any tap.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileMissing;
import de.velleren.common.library.model.triplog.TriplogTileTrip;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripActivity;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;

public class MissingTripViewHolder extends BaseTriplogViewHolder implements View.OnClickListener {

    FrameLayout additionalLineTop;
    TextView distanceTextView;
    FrameLayout additionalLineBottom;

    TriplogTileMissing tileMissing;
    /**
     * Passed unchanged to the add-missing-trip screen as its "key_vehicle_id" extra.
     */
    final String vehicleId;

    public MissingTripViewHolder(TriplogOverviewAdapter adapter, View v, String key_vehicle_id) {
        super(adapter, v);
        vehicleId = key_vehicle_id;
        ButterKnife.inject(this, v);
        v.setOnClickListener(this);
    }

    @Override
    public void bindItem(TriplogTile item) {
        this.tileMissing = (TriplogTileMissing) item;

        // The message resource holds a "{km}" placeholder. Mileage is divided by 1000.0 before
        // formatting, so a mileage of 12500 becomes 12.5.
        distanceTextView.setText(itemView.getContext()
                .getString(R.string.triplog_missing_trip_message)
                .replace("{km}", StringTools.buildCheck(tileMissing.getMileage() / 1000.0,
                        Unit.DISTANCE)));

        // Both lines are reset to visible first, because a reused holder may still hide them from
        // an earlier bind.
        additionalLineTop.setVisibility(View.VISIBLE);
        additionalLineBottom.setVisibility(View.VISIBLE);
        // The lines are trimmed only when another item follows this one. The top line hides after
        // a trip tile, and the bottom line hides unless a trip tile comes next; the last item
        // keeps both.
        if (getPosition() + 1 < adapter.getItemCount()) {
            if (adapter.getItem(getPosition() - 1) instanceof TriplogTileTrip) {
                additionalLineTop.setVisibility(View.GONE);
            }
            if (!(adapter.getItem(getPosition() + 1) instanceof TriplogTileTrip)) {
                additionalLineBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ActivityOptionsCompat options =
                TransitionAnimation.getBottomToTopSlideWithFade((Activity) itemView.getContext());
        Intent intent = new Intent(itemView.getContext(), TriplogAddMissingTripActivity.class);
        intent.putExtra("startTimestamp", tileMissing.getStartTimestamp());
        intent.putExtra("endTimestamp", tileMissing.getEndTimestamp());
        intent.putExtra("startMileage", tileMissing.getStartMileage());
        intent.putExtra("endMileage", tileMissing.getEndMileage());
        intent.putExtra("key_vehicle_id", vehicleId);
        // The context is cast to Activity, so the holder must sit in an activity, which receives
        // the result under request code 0.
        ActivityCompat.startActivityForResult((Activity) itemView.getContext(), intent, 0,
                options.toBundle());
    }
}
