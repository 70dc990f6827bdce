package de.velleren.connected.reminders.edit.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener that clears the mileage; the mileage watcher then reports 0.
 */
class MainViewReminderHolder$$ViewInjector$9
  extends DebouncingOnClickListener
{
  final MainViewReminderHolder$$ViewInjector injector;
  final MainViewReminderHolder target;

  MainViewReminderHolder$$ViewInjector$9(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void doClick(View view)
  {
    this.target.clickDeleteMileage();
  }
}
