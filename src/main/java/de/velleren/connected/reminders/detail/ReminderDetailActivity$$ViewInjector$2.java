package de.velleren.connected.reminders.detail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards clicks to moreInfoClick. Debouncing matters here because each click flips the open
 * state.
 */
class MoreInfoClickListener extends DebouncingOnClickListener {

    final ReminderDetailActivity$$ViewInjector injector;
    final ReminderDetailActivity target;

    MoreInfoClickListener(ReminderDetailActivity$$ViewInjector reminderDetailActivity$$ViewInjector, ReminderDetailActivity reminderDetailActivity) {
        injector = reminderDetailActivity$$ViewInjector;
        target = reminderDetailActivity;
    }

    @Override
    public void doClick(View view) {
        target.moreInfoClick();
    }
}
