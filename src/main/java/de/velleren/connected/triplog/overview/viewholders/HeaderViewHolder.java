/*
 * Sticky header row that shows either a month label or a day label, reusing the label builders of
 * MonthViewHolder and DayViewHolder. Which part is filled depends on both the tile's type and
 * whether the inflated layout holds the matching views, so one class serves both kinds of header.
 * While the tile is expanded, the label is marked selected and the summary block is hidden,
 * mirroring the row the header stands for.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.connected.triplog.overview.StickyRecyclerHeadersAdapter;

public class HeaderViewHolder extends BaseTriplogViewHolder {

    TextView monthNameTextView;
    ViewGroup monthOverviewRoot;
    TextView dayNameTextView;
    ViewGroup dayOverviewRoot;


    public HeaderViewHolder(final StickyRecyclerHeadersAdapter adapter, final View itemView) {
        super(adapter, itemView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bindItem(final TriplogTile item) {
        // A month tile bound to a layout without the month text view is skipped entirely. The
        // overview root is checked separately because it can be missing even when the text view
        // exists.
        if ((item instanceof TriplogTileMonth) && monthNameTextView != null) {
            TriplogTileMonth triplogItem = (TriplogTileMonth) item;

            monthNameTextView.setText(Html.fromHtml(MonthViewHolder.getMonthName(itemView.getContext(), triplogItem)));
            monthNameTextView.setSelected(triplogItem.isExpanded());
            if (monthOverviewRoot != null) {
                monthOverviewRoot.setVisibility(triplogItem.isExpanded() ? View.GONE : View.VISIBLE);
            }
        }

        // A tile of any other type leaves every view with whatever text and visibility the
        // previous bind gave it.
        if ((item instanceof TriplogTileDay) && dayNameTextView != null) {
            TriplogTileDay triplogItem = (TriplogTileDay) item;

            dayNameTextView.setText(Html.fromHtml(DayViewHolder.getDayName(itemView.getContext(), triplogItem)));
            dayNameTextView.setSelected(item.isExpanded());
            if (dayOverviewRoot != null) {
                dayOverviewRoot.setVisibility(item.isExpanded() ? View.GONE : View.VISIBLE);
            }
        }
    }
}
