package de.velleren.connected.reminders.edit.holders;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only onTextChanged acts, so every change, including setText from code, runs mileageChange.
 */
class MainViewReminderHolder$$ViewInjector$3
  implements TextWatcher
{
  final MainViewReminderHolder$$ViewInjector injector;
  final MainViewReminderHolder target;

  MainViewReminderHolder$$ViewInjector$3(MainViewReminderHolder$$ViewInjector injector, MainViewReminderHolder target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.target.mileageChange();
  }
}
