/*
 * Turns an error's severity into a color read from the app's resources.
 */
package de.velleren.connected.mycar;

import android.content.Context;

import de.velleren.common.library.model.carhealth.Error;
import de.velleren.connected.R;

public class ErrorColorFactory
{
   private ErrorColorFactory()
   {
   }


   public static int getColor(final Context context, Error error)
   {
      int color;
      // MEDIUM gives yellow and HIGH gives red; every other severity falls to the default branch
      // and gets green. A null severity throws a NullPointerException on the enum switch.
      switch (error.getErrorEnumBySeverity())
      {
         case MEDIUM:
            color = context.getResources().getColor(R.color.yellow);
            break;
         case HIGH:
            color = context.getResources().getColor(R.color.red);
            break;
         default:
            color = context.getResources().getColor(R.color.green);
            break;
      }

      return color;
   }

}
