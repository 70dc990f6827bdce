/*
 * Draws a month header in the trip log with its name, total distance, time and cost, and expands
 * or collapses that month's days on tap. bindItem acts only on month tiles; it stores the tile and
 * sets this holder as the click listener. onClick then asks the adapter to insert the month's days
 * at its position or remove them, and flips the tile's expanded state. The month name comes from
 * the first trip in the first day, or from the first refueling there when that day has no trip.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.common.library.model.triplog.TriplogTileTrip;
import de.velleren.common.library.tools.Utils;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.triplog.ui.TriplogProgressCircle;
import de.velleren.connected.utils.StringTools;

import java.util.Calendar;

public class MonthViewHolder extends BaseTriplogViewHolder implements View.OnClickListener {

    TriplogProgressCircle progressBar;
    ViewGroup overviewRoot;
    TextView textTileMileage;
    TextView monthNameTextView;
    TextView priceTextView;
    TextView timeTextView;

    TriplogTileMonth month = null;

    public MonthViewHolder(TriplogOverviewAdapter adapter, View v) {
        super(adapter, v);
        ButterKnife.inject(this, v);
        // Sets a fixed progress of 25 once, at creation; bindItem never changes it.
        progressBar.setProgress(25);
    }

    /**
     * Scans only the first day's tiles and returns the trip of the first trip tile, or null when
     * that day has none.
     */
    static Trip getFirstTrip(TriplogTileMonth month) {
        for (TriplogTile item : ((TriplogTileDay) month.getDays().get(0)).getTrips()) {
            if (item instanceof TriplogTileTrip) {
                TriplogTileTrip triplogTileTrip = (TriplogTileTrip) item;
                return triplogTileTrip.getTrip();
            }
        }
        return null;
    }

    /**
     * Runs the same scan as getFirstTrip, but for the first refuel tile, and returns null if the
     * first day holds none.
     */
    static Refueling getFirstRefueling(TriplogTileMonth month) {
        for (TriplogTile item : ((TriplogTileDay) month.getDays().get(0)).getTrips()) {
            if (item instanceof TriplogTileRefuel) {
                TriplogTileRefuel triplogTileRefuel = (TriplogTileRefuel) item;
                return triplogTileRefuel.getRefueling();
            }
        }
        return null;
    }

    static String getMonthName(Context context, TriplogTileMonth month) {
        // string array resource with the month names
        String[] monthArray = context.getResources().getStringArray(R.array.month_names);
        Trip trip = getFirstTrip(month);
        String result = "";
        // Calendar.MONTH is zero-based, so a start time in the third month picks monthArray[2].
        // The result is "<b>", then that name in upper case, then "</b> " and the year.
        if (trip != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(trip.getStartAddress().getTimestamp().getMiliseconds());
            result =
                    "<b>" + monthArray[cal.get(Calendar.MONTH)].toUpperCase() + "</b> " + cal.get(
                            Calendar.YEAR);
        } else {
            Refueling refueling = getFirstRefueling(month);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(refueling.getTimestamp().getMiliseconds());
            result =
                    "<b>" + monthArray[cal.get(Calendar.MONTH)].toUpperCase() + "</b> " + cal.get(
                            Calendar.YEAR);
        }
        return result;
    }

    @Override
    public void bindItem(TriplogTile item) {
        if (item instanceof TriplogTileMonth) {
            month = (TriplogTileMonth) item;
            // The summary row is hidden while the month is open and shown when it is closed.
            overviewRoot.setVisibility(month.isExpanded() ? ViewGroup.GONE : ViewGroup.VISIBLE);
            setOnClickListener(this);
            monthNameTextView.setText(
                    Html.fromHtml(getMonthName(itemView.getContext(), month)));
            monthNameTextView.setSelected(month.isExpanded());
            textTileMileage.setText(StringTools.buildCheckWithUnit(month.getAccumulatedMileage(),
                    Unit.DISTANCE_SHORT));
            priceTextView.setVisibility(View.VISIBLE);
            // Prices at or below 0.001 count as none and leave the text empty, while the view
            // stays visible.
            if (month.getAccumulatedPrice() > 0.001) {
                priceTextView.setText(
                        StringTools.buildWithUnit(month.getAccumulatedPrice(), Unit.COST));
            } else {
                priceTextView.setText("");
            }
            timeTextView.setText(Utils.computeElapsedTime(month.getAccumulatedTime()));
        }
    }

    @Override
    public void onClick(View v) {
        if (adapter instanceof TriplogOverviewAdapter) {
            // The adapter edit comes before the state change. Opening inserts the days at the
            // month's adapter position; closing removes getSize() items from there before
            // forceClose.
            if (!month.isExpanded()) {
                ((TriplogOverviewAdapter) adapter).addItems(month.getDays(),
                        month.getPositionInAdapter());
                month.setExpanded(true);
            } else {
                ((TriplogOverviewAdapter) adapter).removeItems(month.getSize(),
                        month.getPositionInAdapter());
                month.forceClose();
            }
        }
    }
}
