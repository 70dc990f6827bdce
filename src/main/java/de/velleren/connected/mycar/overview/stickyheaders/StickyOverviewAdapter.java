package de.velleren.connected.mycar.overview.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows may carry a sticky day header. Rows with the same header id share one
 * header; an id below 0 means the row has none.
 */
public interface StickyOverviewAdapter {

    long getHeaderId(int position);

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position);
}
