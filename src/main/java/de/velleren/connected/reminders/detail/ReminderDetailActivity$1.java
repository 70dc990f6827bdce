package de.velleren.connected.reminders.detail;

import rx.Observer;

/**
 * Handles the dealership sync result. Only completion and error act; emitted message arrays are
 * ignored.
 */
class DealershipSyncObserver implements Observer<String[]> {

    final ReminderDetailActivity activity;

    DealershipSyncObserver(ReminderDetailActivity reminderdetailactivity) {
        activity = reminderdetailactivity;
    }

    @Override
    public void onCompleted() {
        // After a finished sync, the dealerships are read from the database.
        activity.dealershipDataProvider.getAllDealerShipsFromDB();
    }

    @Override
    public void onError(Throwable e) {
        // On sync failure, the activity's progress dialog is dismissed.
        activity.progressDialog.dismiss();
    }

    @Override
    public void onNext(String[] respMessage) {
    }
}
