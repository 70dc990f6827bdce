/*
 * Displays a firmware-update card showing the available version. The user can dismiss it, which
 * marks its item invalid and republishes it, or open firmware settings with a slide animation. The
 * item from the last bind is kept so the close handler knows what to invalidate.
 */
package de.velleren.connected.dashboard.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;

public class FirmwareUpdateViewHolder extends BaseDashboardViewHolder {

    TextView firmwareAvailableDescription;

    private FirmwareItem firmwareItem;

    public FirmwareUpdateViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bindItem(DashboardItem dashboardItem) {
        // The item must be a FirmwareItem; any other DashboardItem fails the cast.
        this.firmwareItem = (FirmwareItem) dashboardItem;
        Resources res = itemView.getResources();
        // A null version is shown as "--" inside the formatted description.
        firmwareAvailableDescription.setText(String.format(res.getString(R.string.firmware_update_available_dashboard_desc),
                firmwareItem.getVersion() == null ? "--" : firmwareItem.getVersion()));
    }

    void onFirmwareAvailableCloseClick() {
        // The item is marked invalid before it is published, so subscribers receive it already
        // invalid.
        firmwareItem.setValid(false);
        firmwareItem.notifyItemChanged();
    }

    void onRedirectToFirmwareUpdateClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                itemView.getContext(),
                R.anim.slide_in_right,
                R.anim.slide_out_left);
        // The item view's context is cast to Activity, so the holder only works when inflated with
        // an Activity context.
        ActivityCompat.startActivity((Activity) itemView.getContext(), new Intent(itemView.getContext(), FirmwareSettingsActivity.class), options.toBundle());
    }

}
