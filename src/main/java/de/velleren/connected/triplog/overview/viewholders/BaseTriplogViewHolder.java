/*
 * Base view holder for the trip log list. It keeps the adapter that created it so subclasses can
 * change the list. Each subclass must bind a TriplogTile, and callers can attach one click
 * listener to the whole row.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.connected.triplog.overview.StickyRecyclerHeadersAdapter;

public abstract class BaseTriplogViewHolder extends RecyclerView.ViewHolder {

    public final StickyRecyclerHeadersAdapter adapter;

    public BaseTriplogViewHolder(final StickyRecyclerHeadersAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public abstract void bindItem(final TriplogTile item);

    public void setOnClickListener(final View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
