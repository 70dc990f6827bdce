package de.velleren.common.library;

import de.velleren.common.library.managers.ReminderManager;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Provider class for reminders and service types.
 */
public class ReminderProvider {

    private final ReminderManager reminderManager;

    public ReminderProvider(final VellerenLibrary library) {
        this.reminderManager =
                new ReminderManager(library.getWebService(), library.getDatabase(),
                        library.getGson());
    }

    public void initServiceTypes(){
        reminderManager.callServiceTypes();
    }

    public Observable<Map<ServiceType, List<ServiceType>>> callServiceTypes() {
        return reminderManager.callServiceTypes();
    }

    public Observable<List<Reminder>> callReminders(String vin){
        return reminderManager.callReminders(vin);
    }

    public Observable<Reminder> callReminderFromDbById(long installation, String vin) {
        return reminderManager.callReminderFromDbById(installation, vin);
    }

    public Observable<Long> callReminderInsertOrUpdateToDb(Reminder reminder, String vin) {
        return reminderManager.callReminderInsertOrUpdateToDb(reminder, vin);
    }

    public Observable<Long> callReminderFromVehicleInsertOrUpdateToDb(Reminder r, String vin) {
        // The default service JSON and Gson are fetched from the singleton on every call. The
        // resulting ServiceType is handed to the manager alongside the reminder.
        String defaultServiceJson = VellerenLibrary.getInstance().getDefaultServiceJson();
        ServiceType defaultType =
                VellerenLibrary.getInstance().getGson().fromJson(defaultServiceJson, ServiceType.class);
        return reminderManager.callReminderFromVehicleInsertOrUpdateToDb(r, vin, defaultType);
    }

    /**
     * Marks the given reminder as deleted by setting its deletion timestamp and storing it in the
     * database.
     *
     * @param reminder The reminder to mark as deleted.
     * @param vin  The vehicle description of the reminder.
     * @return The id of the stored item.
     */
    public Observable<Long> markReminderAsDeleted(Reminder reminder, String vin){
        // The caller's reminder object is changed before the store is attempted. It keeps the
        // deletion timestamp even if the database write never happens.
        reminder.setTimestampDeleted(System.currentTimeMillis());
        return reminderManager.callReminderInsertOrUpdateToDb(reminder, vin);
    }

    /**
     * Marks the given reminder as done by setting its modification timestamp and storing it in
     * the database.
     *
     * @param reminder The reminder to mark as done.
     * @param vin The vehicle description of the reminder.
     * @return The id of the stored item.
     */
    public Observable<Long> markReminderAsDone(Reminder reminder, String vin){
        // "Done" is recorded only as a new modification timestamp on the passed object, which is
        // then stored through the same insert-or-update path.
        reminder.setTimestampModified(System.currentTimeMillis());
        return reminderManager.callReminderInsertOrUpdateToDb(reminder, vin);
    }

    /**
     * Not implemented; always emits null.
     *
     * @param vin The vehicle description of the reminder.
     * @return An observable emitting null.
     */
    public Observable<List<Reminder>> callServices(String vin) {
        // The cast gives the null a type, so it matches the declared List<Reminder> element type.
        return Observable.just((List<Reminder>) null);
    }

    public Observable<Integer> deleteAllByVid(String vid) {
        return reminderManager.deleteAllByVid(vid);
    }

}
