/*
 * Lets a list adapter supply the sticky header decoration with its context, item count, view
 * types, tiles and header view holders, with isHeader choosing month or day headers.
 */
package de.velleren.connected.triplog.overview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.connected.triplog.overview.viewholders.HeaderViewHolder;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    Context getContext();

    FragmentActivity getActivity();


    int getItemCount();


    HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, boolean isHeader);

    void onBindHeaderViewHolder(HeaderViewHolder holder, int position, boolean isHeader);

    int getItemViewType(int position);

    /**
     * Tiles are compared by reference to find stale cached headers.
     */
    TriplogTile getItem(int firstSectionPosition);
}
