/*
 * Defines the dashboard card for oil status. The nested holder injects its image and label once,
 * when it is built. After that, bindItem sets the image's selected state from the item's boolean
 * oil level flag. It shows the oil-level title when the item's source is 0 and the oil-pressure
 * title for any other source.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.StatusElement;

public class OilLevelDashboardViewHolder extends StatusElement {

    protected OilLevelDashboardViewHolder() {
        super(null);
    }

    public static class OilLevelViewHolder extends BaseDashboardViewHolder {

        @InjectView(R.id.oil_level_text)
        TextView oilLevelText;

        @InjectView(R.id.oil_level)
        ImageView oilLevel;

        public OilLevelViewHolder(final View view) {
            super(view);
            // Injection has to run before bindItem, or oilLevel and oilLevelText are still null.
            ButterKnife.inject(this, view);
        }

        @Override
        public void bindItem(final DashboardItem item) {
            // Any item other than an OilDashboardItem throws ClassCastException here.
            OilDashboardItem oilDashboardItem = (OilDashboardItem) item;
            if (oilDashboardItem.getOilLevel()) {
                oilLevel.setSelected(true);
            } else {
                oilLevel.setSelected(false);
            }
            if (oilDashboardItem.getSource() == 0) {
                oilLevelText.setText(R.string.dashboard_oil_level_title);
            } else {
                oilLevelText.setText(R.string.dashboard_oil_pressure_title);
            }
        }
    }
}
