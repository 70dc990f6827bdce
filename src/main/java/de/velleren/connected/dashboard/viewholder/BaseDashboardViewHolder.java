/*
 * Abstract base for dashboard list rows: each subclass wraps its row view and fills it from a
 * DashboardItem in bindItem.
 */
package de.velleren.connected.dashboard.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseDashboardViewHolder extends RecyclerView.ViewHolder {

    public BaseDashboardViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(DashboardItem item);
}
