/*
 * Holds the views of one privacy-setting row in a RecyclerView. It looks up the text container,
 * title, description, toggle button and indentation spacer once, when the row view is created, so
 * that binding code can reuse them without searching again.
 */
package de.velleren.connected.usersettings.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velleren.connected.R;

public class PrivacyByDesignViewHolder extends RecyclerView.ViewHolder {

    LinearLayout textContainer;
    TextView itemTitle;
    TextView itemDesc;
    ImageButton itemToggleButton;
    View indentationView;

    public PrivacyByDesignViewHolder(View itemView) {
        super(itemView);
        textContainer = (LinearLayout) itemView.findViewById(R.id.text_container);
        itemTitle = (TextView) itemView.findViewById(R.id.pbd_item_text_title);
        itemDesc = (TextView) itemView.findViewById(R.id.pbd_item_text_desc);
        itemToggleButton = (ImageButton) itemView.findViewById(R.id.pbd_item_toggle);
        // The indentation view is looked up without a cast, so any view type with this id works.
        indentationView = itemView.findViewById(R.id.pbd_item_text_indentation);
    }
}
