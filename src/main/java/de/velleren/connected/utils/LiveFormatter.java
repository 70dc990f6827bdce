/*
 * Static helpers for trip display values. checkCosts and checkAvgCosts read a trip's aggregated
 * costs and treat a missing cost object as 0.0. formatTime turns a millisecond timestamp into a
 * value string plus a unit label, picking seconds, minutes or hours by size. Most other check
 * methods pass their argument through unchanged. The remaining getters return fixed settings.
 */
package de.velleren.connected.utils;

import android.content.Context;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;

import java.util.concurrent.TimeUnit;

public class LiveFormatter {

    public static double checkCosts(Trip trip){
        double aggregatedCosts;
        if (trip.getAggregatedCosts() != null) {
            aggregatedCosts = trip.getAggregatedCosts().getValue();
        } else {
            aggregatedCosts = 0.0;
        }
        return aggregatedCosts;
    }

    /**
     * Gives costs per 100 km. For example, 12.0 over 80 km gives 1200.0 / 80 = 15.0. The division
     * is in double arithmetic, so a zero distance yields Infinity, or NaN when costs are also
     * zero.
     */
    public static double checkAvgCosts(Trip trip) {
        double aggregatedCosts;
        if (trip.getAggregatedCosts() != null) {
            aggregatedCosts = trip.getAggregatedCosts().getValue();
        } else {
            aggregatedCosts = 0.0;
        }
        return (aggregatedCosts*100.0)/ trip.getDistanceKm();
    }

    /**
     * Like the reverse-distance, cost-per-amount, fuel, speed and consumption check methods below,
     * returns its argument unchanged.
     */
    public static double checkDistance(double distanceKm) {
        return distanceKm;
    }

    /**
     * Plain decimal text with no unit or grouping, e.g. 1234 becomes "1234".
     */
    public static String checkDistanceForDisplay(int previousDistance) {
        return String.valueOf(previousDistance);
    }

    public static double checkReverseDistance(double previousDistance) {
        return previousDistance;
    }

    public static double checkCostPerAmount(double costPerLiter) {
        return costPerLiter;
    }

    public static double checkReverseCostPerAmount(double reverseCost) {
        return reverseCost;
    }

    public static double checkFuelAmount(double currentTankAmount) {
        return currentTankAmount;
    }

    public static double checkReverseFuelAmount(double currentTankRemaining) {
        return currentTankRemaining;
    }

    public static double checkSpeed(double currentSpeed) {
        return currentSpeed;
    }

    /**
     * Starts with whole seconds and the short seconds label, e.g. 45 000 ms becomes "45". The
     * later branches overwrite both value and label when the time is longer.
     */
    public static LiveFormatterTimeResult formatTime(Timestamp time, Context context) {
        String valueToShow = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(time.getMiliseconds()));
        String unit = context.getString(R.string.short_seconds);
        // From one minute up shows zero-padded minutes:seconds. For example, 125 000 ms becomes
        // "02:05". Minutes are not reduced modulo 60, but the hour branch below replaces the
        // result once minutes reach 60.
        if (TimeUnit.MILLISECONDS.toMinutes(time.getMiliseconds()) > 0) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time.getMiliseconds()) % 60;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(time.getMiliseconds());
            valueToShow = (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
            unit = context.getString(R.string.short_minutes);
        }
        if (TimeUnit.MILLISECONDS.toHours(time.getMiliseconds()) > 0) {
            // The variable named seconds holds minutes within the hour here. For example, 3 723
            // 000 ms is 3723 s, 3723 / 60 = 62, and 62 % 60 = 2, so the result is "01:02" and the
            // leftover seconds are dropped.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time.getMiliseconds())/60 % 60;
            long hours = TimeUnit.MILLISECONDS.toHours(time.getMiliseconds());
            valueToShow = (hours < 10 ? "0" + hours : String.valueOf(hours)) + ":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
            unit = context.getString(R.string.short_hours);
        }
        LiveFormatterTimeResult result = new LiveFormatterTimeResult();
        // The leading space lets a caller append the unit directly after the value.
        unit = " " + unit;
        result.setUnit(unit);
        result.setValue(valueToShow);

        return result;
    }

    public static String checkDistanceUnit(){
        return Unit.DISTANCE.toString();
    }

    public static Format checkDistanceFormat() {
        return Format.SHORT;
    }

    /**
     * Yields the fixed text "-,-".
     */
    public static String getEmptyDataString() {
        return "-"+  ","  +"-";
    }

    public static double checkReverseSpeed(double maxSpeed) {
        return maxSpeed;
    }

    public static double checkConsumption(double mFuelConsumption) {
        return mFuelConsumption;
    }

    public static double checkReverseConsumption(double mFuelConsumption) {
        return mFuelConsumption;
    }

    /**
     * Fixed settings: costs are not placed on the left, the tank capacity default is 55.0, and
     * showLEDongle always answers true.
     */
    public static boolean isCostOnLeft() {
        return false;
    }

    public static double getDefaultTankCapacityValue() {
        return 55.0;
    }

    public static boolean showLEDongle() {
        return true;
    }
}
