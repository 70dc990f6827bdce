/*
 * Renders one refueling row. bindItem writes the cost and liters with their units and makes a tap
 * open the refuel details screen with that refueling and the vehicle id. It shows the top
 * separator only when the previous adapter item is also a refueling. The vehicle id comes from the
 * constructor and stays fixed for the holder's lifetime.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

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
import de.velleren.connected.triplog.overview.viewholders.BaseTriplogViewHolder;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;

public class FuelbookRefuelingViewHolder extends BaseTriplogViewHolder {

	TextView priceTextView;

	TextView literTextView;

	View topSeparator;

	/**
	 * Replaced on each bind. The click listener reads this field at click time, so a tap opens
	 * whichever refueling was bound last.
	 */
	TriplogTileRefuel refuel;
	String vehicleId;

	public FuelbookRefuelingViewHolder(TriplogOverviewAdapter adapter, View itemView, String vehicleId) {
		super(adapter, itemView);
		ButterKnife.inject(this, itemView);
		this.vehicleId = vehicleId;
	}

	@Override
	public void bindItem(TriplogTile trip) {
		// Other tile types return early and leave the previous texts, listener and separator as
		// they were.
		if (!(trip instanceof TriplogTileRefuel))
			return;

		refuel = (TriplogTileRefuel) trip;

		priceTextView.setText(StringTools.buildCheckWithUnit(refuel.getRefueling().getCost(), Unit.COST));
		literTextView.setText(StringTools.buildCheckWithUnit(refuel.getRefueling().getLiters(), Unit.TANK_CAPACITY));

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ActivityOptionsCompat options = TransitionAnimation
						.getLeftToRightSlide((Activity) itemView.getContext());
				Intent intent = new Intent(itemView.getContext(), RefuelDetailsActivity.class);
				// Putting a Refueling object into the Intent requires it to be Parcelable or
				// Serializable. It travels under the key refueling, next to the vehicle id.
				intent.putExtra("refueling", refuel.getRefueling());
				intent.putExtra("key_vehicle_id", vehicleId);
				ActivityCompat.startActivityForResult((Activity) itemView.getContext(), intent, 0, options.toBundle());
			}
		});

		Object prevItem = adapter.getItem(getPosition() - 1);

		// Consecutive refuelings get a separator between them. A row that follows a day or month
		// header does not, because that item is not a TriplogTileRefuel, so the separator is GONE.
		if (prevItem instanceof TriplogTileRefuel)
				topSeparator.setVisibility(View.VISIBLE);
		else
				topSeparator.setVisibility(View.GONE);
	}
}
