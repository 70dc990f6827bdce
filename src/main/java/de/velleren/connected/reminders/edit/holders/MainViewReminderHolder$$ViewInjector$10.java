package de.velleren.connected.reminders.edit.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener that clears the date. The date text watcher then fires with an empty field.
 */
class MainViewReminderHolder$$ViewInjector$10
  extends DebouncingOnClickListener
{
  final MainViewReminderHolder$$ViewInjector injector;
  final MainViewReminderHolder target;

  MainViewReminderHolder$$ViewInjector$10(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void doClick(View view)
  {
    this.target.clickDeleteDate();
  }
}
