/*
 * Posts a status-bar notification summarising vehicle fault codes; tapping it opens the vehicle
 * overview screen. One shared instance holds the Context that is used for string lookups, for the
 * notification builder and for the system notification service. showDTCNotification builds the
 * title and text, lets the private helper attach the tap target, and then posts the notification.
 */
package de.velleren.connected.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.MyVehicleActivity;

import java.util.List;

public class NotificationsHelper {

    private Context context;

    private static NotificationsHelper instance;

    /**
     * Creates the shared instance lazily on the first call; later calls return that instance and
     * ignore their context argument.
     */
    public static NotificationsHelper getInstance(Context context) {
        if (instance == null) instance = new NotificationsHelper(context);
        return instance;
    }

    public NotificationsHelper(Context context) {
        this.context = context;
    }


    public void showDTCNotification(List<de.velleren.common.library.model.carhealth.Error> faultCodes) {
        String text = "";
        // Picks the plural or singular phrase by list size, so three codes give a title starting
        // with "3 " followed by the plural string.
        if (faultCodes.size() > 1) {
            text = context.getResources().getString(R.string.dtc_notification_multiple_dtcs_found);
        } else if (faultCodes.size() == 1) {
            text = context.getResources().getString(R.string.dtc_notification_one_dtc_found);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setTicker(String.valueOf(faultCodes.size()) + " " + text);
        // The first entry supplies both the timestamp and the content text, so the list must hold
        // at least one code.
        builder.setContentTitle(String.valueOf(faultCodes.size()) + " " + text + " " + faultCodes.get(0).getTimestamp().getNotificationFormatDate());
        builder.setContentText(faultCodes.get(0).getErrorCode());
        // The fixed id 66 used when posting means each new fault notification replaces the earlier
        // one.
        setDTCNotificationResultActvity(builder);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(66, builder.build());
    }

    /**
     * Set intent for notification to open the vehicle overview
     */
    private void setDTCNotificationResultActvity(android.support.v4.app.NotificationCompat.Builder builder) {
        Intent androidIntent = new Intent(context, MyVehicleActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 66, androidIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
    }
}
