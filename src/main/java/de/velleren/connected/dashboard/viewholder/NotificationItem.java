/*
 * Dashboard item tied to one vehicle that can be dismissed. Dismissing it resets a per-VIN long
 * preference to 0, marks the item invalid, and pushes the item onto the update stream so observers
 * can react.
 */
package de.velleren.connected.dashboard.viewholder;

import android.content.Context;
import android.content.SharedPreferences;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.prefs.LongPreference;

import rx.Observer;

public class NotificationItem extends DashboardItem {

    private final GarageVehicle garageVehicle;

    private final Observer<DashboardItem> updateStream;

    public NotificationItem(final Observer<DashboardItem> updateStream, final GarageVehicle garageVehicle) {
        super(9);
        this.updateStream = updateStream;
        this.garageVehicle = garageVehicle;
    }

    void dismissNotification(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
        // The key is the constant prefix plus the VIN, so each vehicle keeps its own value, which
        // defaults to 0.
        final LongPreference lastUpdate = new LongPreference(sharedPreferences, "UPDATED_CONTENT_SHARED_PREF_KEY" + garageVehicle.getVin(), 0L);
        lastUpdate.set(0L);
        setValid(false);
        // The item sends itself, now marked invalid, so the receiver can tell which card changed.
        updateStream.onNext(this);
    }
}
