/*
 * Gathers mileage, remaining service days and remaining service distance for one vehicle from a
 * stream of DiaX responses, and stores one service reminder date from them. Three subscriptions
 * filter the stream by response type and put each non-missing value into baseMap under its URI,
 * until isDataCollected says enough has arrived. Each accepted value calls trySave, which asks
 * ReminderDiax for a reminder and saves the first available one through ReminderProvider; after
 * that, isSaved blocks any further save. close ends all three subscriptions.
 */
package de.velleren.common.library.dongle.reminders;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.tools.rx.DiaxStreamObserver;
import de.velleren.common.library.tools.rx.ErrorObserver;

import java.io.Closeable;
import java.util.HashMap;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ReminderCollector implements Closeable {

    /**
     * Once more than MAX values have been accepted, isDataCollected reports true even when the map
     * is incomplete.
     */
    private final int MAX = 200;
    private String vehicleId;
    /**
     * Holds the latest value per URI as int text; repeated values overwrite, so the map size
     * counts distinct URIs.
     */
    HashMap<DiaxURI, String> baseMap = new HashMap<DiaxURI, String>();
    int counter = 0;
    private boolean isSaved = false;
    CompositeSubscription subscription = new CompositeSubscription();

    public ReminderCollector(String vehicleId, Observable<DiaxResponseBase> diaXModels) {

        this.vehicleId = vehicleId;

        subscription.add(diaXModels.ofType(DiaxResponse.Mileage.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.Mileage>("ReminderCollector Mileage") {
                    @Override
                    public void onNext(DiaxResponse.Mileage m) {
                        if (!m.isMissing() && !isDataCollected()) {
                            counter++;
                            // The value is cut to an int before it is stored, e.g. 12345.9 becomes
                            // "12345".
                            baseMap.put(m.getUri(), String.valueOf((int) m.getValue()));
                            trySave();
                        }
                    }
                }));

        subscription.add(diaXModels.ofType(DiaxResponse.NextServiceIntervalDays.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.NextServiceIntervalDays>("ReminderCollector NextServiceIntervalDays") {
                    @Override
                    public void onNext(DiaxResponse.NextServiceIntervalDays m) {
                        if (!m.isMissing() && !isDataCollected()) {
                            counter++;
                            baseMap.put(m.getUri(), String.valueOf((int) m.getValue()));
                            trySave();
                        }
                    }
                }));

        subscription.add(diaXModels.ofType(DiaxResponse.NextServiceIntervalDistance.class)
                .subscribe(new DiaxStreamObserver<DiaxResponse.NextServiceIntervalDistance>("ReminderCollector NextServiceIntervalDistance") {
                    @Override
                    public void onNext(DiaxResponse.NextServiceIntervalDistance m) {
                        if (!m.isMissing() && !isDataCollected()) {
                            counter++;
                            baseMap.put(m.getUri(), String.valueOf((int) m.getValue()));
                            trySave();
                        }
                    }
                }));

        counter = 0;
        isSaved = false;
    }

    /**
     * Recomputes the reminder from all data so far on each call; while no reminder is available
     * nothing is saved, and the next accepted value tries again.
     */
    final void trySave() {
        if (!isSaved) {
            ReminderVehicleInterface reminderVehicle = calculateReminder();

            if (reminderVehicle.isAvailable()) {

                save(reminderVehicle);
                isSaved = true;

            }
        }

    }

    final boolean isDataCollected() {
        // Example: if only mileage ever arrives, values are accepted until counter reaches 201,
        // after which all further values are ignored.
        boolean isCollected = baseMap.size() >= 3;
        return counter <= MAX ? isCollected : true;
    }

    /**
     * Saves only the date, in a new Reminder for vehicleId; failures reach the ErrorObserver, not
     * trySave.
     */
    public void save(ReminderVehicleInterface reminderVehicle) {
        ReminderProvider rp = new ReminderProvider(VellerenLibrary.getInstance());
        ReminderAsDate date = reminderVehicle.getReminderAsDate();
        Reminder reminder = new Reminder();
        reminder.setDate(date.getReminderDate());
        Timber.d("Reminder save date: " + reminder.getDate() + " vehicleId " + this.vehicleId);
        rp.callReminderFromVehicleInsertOrUpdateToDb(reminder,vehicleId).subscribe(new ErrorObserver("ReminderCollector save problem"));

    }

    public ReminderVehicleInterface calculateReminder() {
        ReminderDiax diaXReminderWrapper = new ReminderDiax();

        // Days come first: the date is now plus that many days; a null or unparsable entry leaves
        // the reminder unavailable at this step.
        diaXReminderWrapper.readReminderAsDays(baseMap.get(DiaxURI.NEXT_SERVICE_INTERVAL_DAYS), System.currentTimeMillis());

        // The distance-based date replaces the days date only when it is earlier, and it needs
        // both entries, with mileage above zero.
        diaXReminderWrapper.readReminderAsDistance(baseMap.get(DiaxURI.NEXT_SERVICE_INTERVAL_DISTANCE), baseMap.get(DiaxURI.MILEAGE));

        return diaXReminderWrapper.getVehicleReminder();
    }

    @Override
    public void close() {
        // A second close finds subscription null and does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
