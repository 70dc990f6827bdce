/*
 * Renders a month header in the refuel list. bindItem skips tiles that are not months. It labels
 * the month from the first refueling in the month's first day and shows the top shadow only at
 * adapter position 1. It adds a download icon when a click listener is already attached.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.connected.R;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.triplog.overview.viewholders.BaseTriplogViewHolder;

import java.util.Calendar;

public class FuelbookMonthViewHolder extends BaseTriplogViewHolder {

	TextView monthNameTextView;

	ImageView topShadow;

	TriplogTileMonth month = null;

	public FuelbookMonthViewHolder(TriplogOverviewAdapter adapter, View itemView) {
		super(adapter, itemView);
		ButterKnife.inject(this, itemView);
	}

	/**
	 * Scans only the month's first day, in list order, and returns the first refuel tile's
	 * refueling. Returns null if that day has no refuel tile. The month must have at least one
	 * day, and that day must be a TriplogTileDay.
	 */
	static Refueling getFirstRefueling(TriplogTileMonth tripMonth) {
		for (TriplogTile trip : ((TriplogTileDay) tripMonth.getDays().get(0)).getTrips()) {
			if (trip instanceof TriplogTileRefuel)
				return ((TriplogTileRefuel) trip).getRefueling();
		}
		return null;
	}

	/**
	 * Calendar.MONTH is zero-based and indexes fuelbook_months directly, so the array needs twelve
	 * entries starting with January. For example, a March timestamp gives index 2, and the result
	 * is the bold, upper-cased name from that entry, then a space and the year.
	 */
	static String getMonthName(Context context, TriplogTileMonth monthTripLog) {
		String[] mMonthsArray = context.getResources().getStringArray(R.array.fuelbook_months);
		Refueling refueling = getFirstRefueling(monthTripLog);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(refueling.getTimestamp().getMiliseconds());
		return "<b>" + mMonthsArray[calendar.get(Calendar.MONTH)].toUpperCase() + "</b> " +
				calendar.get(Calendar.YEAR);
	}

	@Override
	public void bindItem(TriplogTile trip) {
		// Any other tile type leaves the holder's previously bound content unchanged.
		if (!(trip instanceof TriplogTileMonth))
			return;

		month = (TriplogTileMonth) trip;

		monthNameTextView.setText(Html.fromHtml(getMonthName(itemView.getContext(), month)));

		// Only the header at position 1 shows the shadow. Every other position uses GONE, so the
		// shadow takes no layout space there.
		if (getPosition() == 1)
			topShadow.setVisibility(View.VISIBLE);
		else
			topShadow.setVisibility(View.GONE);

		// As with the day header, the icon depends on a click listener set before binding.
		monthNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.hasOnClickListeners()
				? itemView.getContext().getResources().getDrawable(R.drawable.ico_triplog_fuelbook_download) : null, null);
	}
}
