package de.velleren.connected.reminders.edit.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener for addNoteView. DebouncingOnClickListener ignores rapid repeat clicks, so one tap
 * opens one editor.
 */
class MainViewReminderHolder$$ViewInjector$1
  extends DebouncingOnClickListener
{
  final MainViewReminderHolder$$ViewInjector injector;
  final MainViewReminderHolder target;

  MainViewReminderHolder$$ViewInjector$1(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void doClick(View view)
  {
    this.target.clickAddNote();
  }
}
