/*
 * Static helpers that fill dashboard tile text views with a header, a formatted number and a unit,
 * using the TextTools tile builders. Each method chooses the unit and the rounding itself, so
 * callers pass raw values: a distance as a double and a trip duration as a Timestamp.
 */
package de.velleren.connected.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import de.velleren.common.library.model.Timestamp;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;

import java.util.concurrent.TimeUnit;

public class CheckDashboardItems {
  public static boolean ADD_ONE_LINE_SEPARATOR = true;

  public static void setLastTripMileageText(TextView mileageText, Context ctx,
                                            double lastTripMileage) {
    String mileageTextHeader = ctx.getString(R.string.dashboard_last_trip_mileage);
    // The unit text gets a leading space so it follows the number with a gap. The number itself
    // comes from StringTools.buildCheck with ROUND.
    String mileageTextContent = new StringBuilder().append(" ")
        .append(Unit.DISTANCE_SHORT.toString()).toString();
    mileageText.setText(TextTools.buildTextForTileUSSmallDark(mileageTextHeader, mileageTextContent,
        ctx.getResources(), StringTools.buildCheck(lastTripMileage, Unit.DISTANCE, Format.ROUND)));
  }

  public static void setLastTripDurationText(TextView durationText, Context ctx,
                                             Timestamp lastTripDuration) {
    long duration = TimeUnit.MILLISECONDS.toSeconds(lastTripDuration.getMiliseconds());
    String durationTextHeader = ctx.getString(R.string.dashboard_last_trip_duration);
    String durationTextContent;
    // Durations under a minute are shown in seconds and longer ones in whole minutes, truncated by
    // TimeUnit. For example, 59999 ms shows 59 seconds and 90000 ms shows 1 minute.
    if (duration < 60) {
      durationTextContent = ctx.getString(R.string.low_short_seconds);
      durationText.setText(TextTools.buildTextForTileSmallDark(durationTextHeader,
          durationTextContent, durationText.getResources(), Long.toString(duration)));
    } else {
      durationTextContent = ctx.getString(R.string.low_short_minutes);
      durationText.setText(TextTools.buildTextForTileSmallDark(durationTextHeader,
          durationTextContent, durationText.getResources(),
          Long.toString(TimeUnit.MILLISECONDS.toMinutes(lastTripDuration.getMiliseconds()))));
    }
  }

  public static void setLastTripDistanceText(TextView distanceText, Context ctx,
                                             double distance) {
    String distanceTextHeader =
        ctx.getString(R.string.dashboard_last_trip_distance_title);

    // Values below 1 are multiplied by 1000, rounded and shown in metres, so 0.4567 becomes 457.
    // Larger values are rounded to a whole number in the short distance unit, so 12.5 becomes 13.
    if (distance < 1) {
      String distanceTextContent =
          ctx.getString(R.string.unit_length_meters_short);
      distanceText.setText(TextTools.buildTextForTileSmallDark(distanceTextHeader,
          distanceTextContent, distanceText.getResources(),
          java.lang.Integer.toString((int) java.lang.Math.round(distance * 1000))));
    } else {
      String distanceTextContent = Unit.DISTANCE_SHORT.toString();
      distanceText.setText(TextTools.buildTextForTileSmallDark(distanceTextHeader,
          distanceTextContent, distanceText.getResources(),
          java.lang.Integer.toString((int) java.lang.Math.round(distance))));
    }
  }

  public static int getBottomHeaderTextColor(Resources resources) {
    return resources.getColor(R.color.midnight);
  }

  public static int getTopHeaderTextSize(Resources resources) {
    // getDimension returns pixels as a float, and the cast drops the fraction.
    return (int) resources.getDimension(R.dimen.font_size_dashboard_top_label);
  }
}
