/*
 * Fills the diagnostic dashboard card from a DiagnosticItem's status. Whether an error is present
 * chooses the background colour, icon and subtitle; the last check timestamp fills the status
 * line; and the disclaimer view gets a fixed size, colour and text. Every bind writes all of these
 * values, so a recycled holder keeps nothing from a previous item.
 */
package de.velleren.connected.dashboard.viewholder;

import android.content.res.Resources;
import android.util.TypedValue;

import de.velleren.connected.R;
import de.velleren.connected.mycar.ErrorColorFactory;
import de.velleren.connected.utils.DateTools;

import java.util.Date;

public final class DiagnosticBinder {

    /**
     * Reads resources from the holder's item view; both the item and its status must be non-null.
     */
    public static void bind(DiagnosticItem item, DiagnosticCheckViewHolder dashboardHolder) {

        Resources res = dashboardHolder.itemView.getResources();

        // With an error, the background colour comes from ErrorColorFactory for that error;
        // without one, a fixed colour resource is used.
        if (item.getStatus().getError() != null) {
            dashboardHolder.statusRootView.setBackgroundColor(
                    ErrorColorFactory.getColor(dashboardHolder.lastCheckView.getContext(),
                            item.getStatus().getError()));
            dashboardHolder.statusIconView.setImageResource(R.drawable.ic_diagnostic_status_ok);
            dashboardHolder.carSubtitle.setText(R.string.dashboard_car_health_status_error);
        } else {
            dashboardHolder.statusRootView.setBackgroundColor(
                    res.getColor(R.color.diagnostic_status_ok));
            dashboardHolder.statusIconView.setImageResource(R.drawable.ic_diagnostic_status_error);
            dashboardHolder.carSubtitle.setText(R.string.dashboard_car_health_status_ok);
        }

        // The timestamp is read as epoch milliseconds and formatted with DateTools.LONG_DATE into
        // the latest-check string. When it is null the text is set to empty rather than left
        // alone, which clears an older date on a reused holder.
        if (item.getStatus().getLastCheckTimestamp() != null) {
            dashboardHolder.carStatusView.setText(String.format(
                    res.getString(R.string.dashboard_car_health_latest_check),
                    DateTools.LONG_DATE.format(
                            new Date(item.getStatus().getLastCheckTimestamp()))));

        } else {
            dashboardHolder.carStatusView.setText("");
        }
        // getDimensionPixelSize already returns whole pixels, so COMPLEX_UNIT_PX keeps the size
        // from being scaled a second time.
        dashboardHolder.lastCheckView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimensionPixelSize(R.dimen.dashboard_diagnostic_icon_size));
        dashboardHolder.lastCheckView.setTextColor(
                res.getColor(R.color.diagnostic_status_error));
        dashboardHolder.lastCheckView.setText(R.string.dashboard_car_health_disclaimer);

    }

}
