/*
 * Holds the title view of a section header row, which the adapter fills from the header item's
 * title.
 */
package de.velleren.connected.usersettings.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;

public class PrivacyByDesignHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView headerTitle;

    public PrivacyByDesignHeaderViewHolder(View itemView) {
        super(itemView);
        headerTitle = (TextView) itemView.findViewById(R.id.tv_header);
    }
}
