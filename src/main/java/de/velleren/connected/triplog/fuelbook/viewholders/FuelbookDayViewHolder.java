/*
 * Renders a day header in the refuel list. bindItem casts the tile to a day and builds an HTML
 * label from the timestamp of the day's first refuel. It adds a trailing arrow icon only when the
 * row already has a click listener.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.connected.R;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.triplog.overview.viewholders.BaseTriplogViewHolder;

import java.util.Calendar;

/**
 * This class is the view holder for refueling list day title
 */

public class FuelbookDayViewHolder extends BaseTriplogViewHolder {

	TextView dayNameTextView;

	TriplogTileDay day = null;

	public FuelbookDayViewHolder(TriplogOverviewAdapter adapter, View itemView) {
		super(adapter, itemView);
		ButterKnife.inject(this, itemView);
	}

	/**
	 * Returns a bold two-digit day of month followed by the short weekday name. For example, a
	 * Tuesday the 5th gives DAY_OF_WEEK 3, so the result is "<b>05</b> " plus entry 2 of
	 * days_short. Calendar counts Sunday as 1, so the array must begin with Sunday. The day needs
	 * at least one trip, and if the first trip is not a refuel the calendar keeps the current
	 * time.
	 */
	static String getDayName(Context context, TriplogTileDay day) {
		String[] daysArray = context.getResources().getStringArray(R.array.days_short);
		Calendar calendar = Calendar.getInstance();
		if (day.getTrips().get(0) instanceof TriplogTileRefuel)
			calendar.setTimeInMillis(((TriplogTileRefuel) day.getTrips().get(0)).getRefueling().getTimestamp().getMiliseconds());
		return "<b>" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "</b> " +
				daysArray[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	@Override
	public void bindItem(TriplogTile trip) {
		// Callers must pass a TriplogTileDay, since any other tile type throws ClassCastException
		// here.
		day = (TriplogTileDay) trip;

		dayNameTextView.setText(Html.fromHtml(getDayName(itemView.getContext(), day)));
		// The arrow appears only if a click listener is already on itemView, so that listener has
		// to be set before bindItem runs.
		dayNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.hasOnClickListeners()
				? itemView.getContext().getResources().getDrawable(R.drawable.ico_triplog_fuelbook_next) : null, null);
	}
}
