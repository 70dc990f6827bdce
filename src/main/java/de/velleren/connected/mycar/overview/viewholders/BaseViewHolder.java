package de.velleren.connected.mycar.overview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velleren.connected.mycar.overview.elements.StatusElement;

/**
 * Holder of one overview card; bind fills it from its element.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(StatusElement element, int position);
}
