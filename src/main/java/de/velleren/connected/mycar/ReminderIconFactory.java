/*
 * Picks a reminder's background drawable: red when it is overdue and green otherwise, using the
 * more_right variant of either color when the reminder is editable.
 */
package de.velleren.connected.mycar;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.connected.R;

public final class ReminderIconFactory
{
   private ReminderIconFactory()
   {
      // Throwing here also stops an instance being made through reflection.
      throw new AssertionError("No instances");
   }

   public static int getIcon(Reminder reminder)
   {
      final int drawable;
      if (reminder.isOverdue())
         drawable = reminder.isEditable() ? R.drawable.reminder_more_right_background_red : R.drawable.reminder_background_red;
      else
      {
         drawable = reminder.isEditable() ? R.drawable.reminder_more_right_background_green : R.drawable.reminder_background_green;
      }

      return drawable;
   }
}
