/*
 * Marks a reminder as done after the user confirms. markReminderAsDone takes the vehicle id and
 * shows a confirmation dialog. Its positive button asks ReminderProvider to store the reminder as
 * deleted, and the activity finishes once that succeeds; cancelling changes nothing.
 */
package de.velleren.connected.reminders.complete;

import android.support.v4.app.FragmentActivity;

import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import rx.Observer;

import timber.log.Timber;

public class ReminderCompleteBehaviour implements CompleteReminderAction {

    ReminderProvider reminderProvider;

    public ReminderCompleteBehaviour(ReminderProvider reminderProvider) {
        this.reminderProvider = reminderProvider;
    }

    @Override
    public void markReminderAsDone(FragmentActivity activity, GarageVehicle garageVehicle, Reminder reminder) {
        // garageVehicle is read immediately, so it must not be null.
        classicReminderImpl(activity, reminder, garageVehicle.getVehicleId());
    }

    private void classicReminderImpl(final FragmentActivity context, final Reminder reminder, final String carId) {
        // The listener captures the activity, the reminder and the vehicle id, so the button
        // callbacks can use them after this method has returned.
        CustomDialogFragment dialogFragment = CustomDialogFragment.getInstance(context, R.string.reminder_mark_as_done_title, R.string.reminder_mark_as_done_text, R.string.reminder_mark_as_done_button, R.string.dialog_cancel,
                new CustomDialogFragment.OnClickListener() {

                    @Override
                    public void positiveButtonClick() {

                        reminderProvider.markReminderAsDeleted(reminder, carId).subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                // Close the activity only once the reminder has been stored as deleted.
                                context.finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only logged; no message is shown to the user.
                                Timber.e(e, "Marking reminder as deleted failed!");
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Logs once for each Long emitted by the store call, using the
                                // reminder's displayed date.
                                Timber.i("Reminder " + reminder.getDisplayedDate());
                            }
                        });
                        // The activity is finished in onCompleted; on failure it stays open.


                    }

                    @Override
                    public void negativeButtonClick() {
                        //nothing
                    }
                });

        // The tag "reminderDone" names the dialog in the activity's fragment manager.
        dialogFragment.show(context.getSupportFragmentManager(), "reminderDone");
    }

}
