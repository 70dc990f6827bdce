package de.velleren.connected.reminders.detail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards clicks to markReminderAsDoneClick. Debouncing helps keep a double tap from starting two
 * completion calls.
 */
class MarkDoneClickListener extends DebouncingOnClickListener {

    final ReminderDetailActivity$$ViewInjector injector;
    final ReminderDetailActivity target;

    MarkDoneClickListener(ReminderDetailActivity$$ViewInjector reminderDetailActivity$$ViewInjector, ReminderDetailActivity reminderDetailActivity) {
        injector = reminderDetailActivity$$ViewInjector;
        target = reminderDetailActivity;
    }

    @Override
    public void doClick(View view) {
        target.markReminderAsDoneClick();
    }
}
