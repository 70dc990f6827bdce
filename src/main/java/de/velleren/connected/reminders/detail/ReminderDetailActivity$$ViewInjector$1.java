package de.velleren.connected.reminders.detail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards clicks on the toolbar edit view to editIconClick. The debouncing base drops repeat
 * clicks that come in quick succession.
 */
class EditIconClickListener extends DebouncingOnClickListener {

    final ReminderDetailActivity$$ViewInjector injector;
    final ReminderDetailActivity target;

    EditIconClickListener(ReminderDetailActivity$$ViewInjector reminderDetailActivity$$ViewInjector, ReminderDetailActivity reminderDetailActivity) {
        injector = reminderDetailActivity$$ViewInjector;
        target = reminderDetailActivity;
    }

    @Override
    public void doClick(View view) {
        target.editIconClick();
    }
}
