/*
 * Holds the trip-type filter bar. Spinner positions 0 to 3 map to ALL_BUT_REFUEL, BUSINESS,
 * WAY_TO_WORK and PRIVATE and are pushed into the subject ps. A tap on the all label pushes null.
 * ps must be assigned before the first event after binding arrives.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.connected.custom.view.SelfSelectableSpinner;
import de.velleren.connected.triplog.overview.viewholders.BaseTriplogViewHolder;

import rx.subjects.PublishSubject;

public class FuelbookFilterViewHolder extends BaseTriplogViewHolder {

	SelfSelectableSpinner mFilterSpinner;

	TextView filterAllTextView;

	TextView filterGasTextView;

	Toolbar mFilterToolbar;

	PublishSubject<TripType> ps;

	/**
	 * Stays false until the first onItemSelected call, then stays true for the life of the holder.
	 */
	boolean isBound = false;

	/**
	 * Passes null for both the adapter and the item view.
	 */
	protected FuelbookFilterViewHolder() {
		super(null, null);
	}

	@Override
	public void bindItem(TriplogTile trip) {
		// nothing to do
	}

	public void onItemSelected(AdapterView<?> spinner, View view, int pos, long id) {

		// the first selection happens while binding and is skipped
		if (isBound) {

			// For example, position 2 emits WAY_TO_WORK. Positions above 3 emit nothing.
			if (pos == 0) {
				ps.onNext(TripType.ALL_BUT_REFUEL);
			} else if (pos == 1) {
				ps.onNext(TripType.BUSINESS);
			} else if (pos == 2) {
				ps.onNext(TripType.WAY_TO_WORK);
			} else if (pos == 3) {
				ps.onNext(TripType.PRIVATE);
			}
		}
		else
			isBound = true;
	}

	void filterAllClick(View v) {
		// Emits null rather than a TripType, so observers of ps must accept null.
		ps.onNext(null);
	}
}
