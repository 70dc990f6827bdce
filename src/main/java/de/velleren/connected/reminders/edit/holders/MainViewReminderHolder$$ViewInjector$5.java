package de.velleren.connected.reminders.edit.holders;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs dateChange on every change, including setText from showDate and clickDeleteDate.
 */
class MainViewReminderHolder$$ViewInjector$5
  implements TextWatcher
{
  final MainViewReminderHolder$$ViewInjector injector;
  final MainViewReminderHolder target;

  MainViewReminderHolder$$ViewInjector$5(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.target.dateChange();
  }
}
