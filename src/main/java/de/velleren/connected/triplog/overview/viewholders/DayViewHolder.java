/*
 * Row for one day of the trip log. It shows the day's date, mileage, price and time, and a click
 * expands or collapses the day's tiles in the list. bindItem stores the TriplogTileDay that
 * onClick later reads, so a bind must come before any click. Expanding inserts the day's tiles
 * through TriplogOverviewAdapter at the day's adapter position, and collapsing removes getSize()
 * items from that position. getDayName is also used by HeaderViewHolder, so sticky headers show
 * the same label.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMissing;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.common.library.model.triplog.TriplogTileTrip;
import de.velleren.common.library.tools.Utils;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.triplog.ui.TriplogProgressCircle;
import de.velleren.connected.utils.StringTools;

import java.util.Calendar;

import timber.log.Timber;

public class DayViewHolder extends BaseTriplogViewHolder implements View.OnClickListener {

    ViewGroup overviewRoot;
    TriplogProgressCircle progressBar;
    TextView textTileMileage;
    TextView dayNameTextView;
    TextView priceTextView;
    TextView timeTextView;
    /**
     * Set by bindItem and read by onClick; it is null until the first bind.
     */
    TriplogTileDay day = null;


    public DayViewHolder(final TriplogOverviewAdapter adapter, final View itemView) {
        super(adapter, itemView);
        ButterKnife.inject(this, itemView);
    }

    /**
     * Builds an HTML label from the day's first tile: the day of month in bold with two digits, a
     * space, then the weekday name from triplog_days. Calendar.DAY_OF_WEEK runs from 1 for Sunday
     * to 7, so subtracting one indexes a seven-entry array. For example, a first tile on Tuesday
     * the 5th gives "<b>05</b> " followed by dayNames[2].
     */
    static String getDayName(Context context, TriplogTileDay day) {

        String[] dayNames = context.getResources().getStringArray(R.array.triplog_days);
        Calendar calendar = Calendar.getInstance();

        // Assumes the day holds at least one tile, because an empty list throws here. Any tile
        // that is neither a trip nor a missing entry is cast to a refuel tile.
        TriplogTile tile = day.getTrips().get(0);
        if (tile instanceof TriplogTileTrip) {
            calendar.setTimeInMillis(((TriplogTileTrip) tile).getTrip().getStartAddress().getTimestamp().getMiliseconds());
        } else if (tile instanceof TriplogTileMissing) {
            calendar.setTimeInMillis(((TriplogTileMissing) tile).getStartTimestamp());
        } else {
            calendar.setTimeInMillis(((TriplogTileRefuel) tile).getRefueling().getTimestamp().getMiliseconds());
        }

        return String.format("<b>%02d</b>", calendar.get(Calendar.DAY_OF_MONTH)) + " " + dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Override
    public void bindItem(TriplogTile item) {
        this.day = (TriplogTileDay) item;
        // The summary block is hidden while the day is expanded and shown while it is collapsed,
        // matching what onClick sets.
        overviewRoot.setVisibility(this.day.isExpanded() ? View.GONE : View.VISIBLE);

        progressBar.setProgress(63);
        // The holder registers itself as the row's click listener on every bind.
        setOnClickListener(this);

        dayNameTextView.setText(Html.fromHtml(getDayName(itemView.getContext(), this.day)));
        dayNameTextView.setSelected(this.day.isExpanded());

        textTileMileage.setText(StringTools.buildCheckWithUnit(day.getAccumulatedMileage(), Unit.DISTANCE_SHORT));

        priceTextView.setVisibility(View.VISIBLE);
        // Prices at or below 0.001 count as none and leave the text empty instead of showing a
        // zero cost. The view is made visible first either way.
        if (day.getAccumulatedPrice() > 0.001) {
            priceTextView.setText(StringTools.buildWithUnit(day.getAccumulatedPrice(), Unit.COST));
        } else {
            priceTextView.setText("");
        }
        timeTextView.setText(Utils.computeElapsedTime(day.getAccumulatedTime()));
    }

    @Override
    public void onClick(final View view) {
        Timber.d("DayViewHolder MonthViewHolder position %s", this.day.getPositionInAdapter());

        // Only a TriplogOverviewAdapter can expand or collapse the day. With any other
        // StickyRecyclerHeadersAdapter a click changes nothing.
        if (this.adapter instanceof TriplogOverviewAdapter) {
            // Expanding inserts the day's tiles at its adapter position and marks it expanded.
            // Collapsing removes getSize() items from that same position, and forceClose then
            // resets the day, so the next click takes the other branch.
            if (!day.isExpanded()) {
                ((TriplogOverviewAdapter) this.adapter).addItems(this.day.getTrips(), this.day.getPositionInAdapter());
                day.setExpanded(true);
                overviewRoot.setVisibility(View.GONE);
            } else {
                ((TriplogOverviewAdapter) this.adapter).removeItems(this.day.getSize(), this.day.getPositionInAdapter());
                day.forceClose();
                overviewRoot.setVisibility(View.VISIBLE);
            }

            dayNameTextView.setSelected(day.isExpanded());
        }
    }
}
