package de.velleren.connected.reminders.edit.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener for imageNote; it opens the same note editor as the add-note row.
 */
class MainViewReminderHolder$$ViewInjector$2
  extends DebouncingOnClickListener
{
  final MainViewReminderHolder$$ViewInjector injector;
  final MainViewReminderHolder target;

  MainViewReminderHolder$$ViewInjector$2(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void doClick(View view)
  {
    this.target.clickEditNote();
  }
}
