/*
 * Shows one refueling in the trip log with its cost and liters, and opens its detail screen when
 * tapped. bindItem stores the tile and, on every bind, installs a new click listener. That
 * listener reads the stored tile at tap time, so the detail screen gets the refueling that was
 * bound last.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.RefuelDetailsActivity;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;

public class RefuelViewHolder extends BaseTriplogViewHolder {

    TextView priceTextView;
    TextView literTextView;

    TriplogTileRefuel refuel;
    /**
     * Forwarded as the "key_vehicle_id" extra of the detail screen.
     */
    String vehicleId;

    public RefuelViewHolder(TriplogOverviewAdapter adapter, View v, String key_vehicle_id) {
        super(adapter, v);
        ButterKnife.inject(this, v);
        vehicleId = key_vehicle_id;
    }

    @Override
    public void bindItem(TriplogTile item) {
        refuel = (TriplogTileRefuel) item;
        priceTextView.setText(
                StringTools.buildWithUnit(refuel.getRefueling().getCost(), Unit.COST));
        literTextView.setText(
                StringTools.buildCheckWithUnit(refuel.getRefueling().getLiters(), Unit.FUEL));

        // The listener is replaced on each bind instead of being set once in the constructor. Both
        // extras are read when the tap happens, not when binding.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options =
                        TransitionAnimation.getLeftToRightSlide((Activity) itemView.getContext());
                Intent intent =
                        new Intent(itemView.getContext(), RefuelDetailsActivity.class);
                intent.putExtra("refueling", refuel.getRefueling());
                intent.putExtra("key_vehicle_id", vehicleId);
                // Casting the context to Activity requires an activity host. The result comes back
                // under request code 0, and the screen opens with a left-to-right slide.
                ActivityCompat.startActivityForResult((Activity) itemView.getContext(), intent, 0,
                        options.toBundle());
            }
        });
    }
}
