/*
 * Shows a trip summary as small statistic tiles: duration, distance, maximum and average speed,
 * trip fuel and average consumption. setTrip refreshes the time, distance and speed tiles on each
 * trip update. setFuel fills the two fuel tiles and reveals the refuelling layout, but only after
 * an earlier result with a positive average has set fuelWasSet. Tiles start with placeholders in
 * onCreateView, and both setters use the bound views unchecked, so they must run between
 * onCreateView and onDestroyView.
 */
package de.velleren.connected.livedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import de.velleren.common.library.dongle.fuelCalculation.FuelResults;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.LiveFormatterTimeResult;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;

import timber.log.Timber;

public class TripRecordFullFragment extends LiveFragment {

    TextView tripDuration;

    TextView tripDistance;

    TextView tripMaxSpeed;

    TextView tripAvgSpeed;

    TextView tripFuel;

    TextView tripAvgFuel;

    LinearLayout refuelingLayout;

    /**
     * Set by the first fuel result whose average exceeds 0.01. That call itself draws nothing, so
     * the fuel tiles first change on the following call.
     */
    boolean fuelWasSet = false;
    /**
     * -1 until a result has been displayed, and 0 or more afterwards.
     */
    private double lastKnownTotalCons = -1.0;
    private double lastKnownAvgCons = -1.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            getActivity().onBackPressed();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_trip_record_full, container, false);
        ButterKnife.inject(this, view);
        // Duration starts with "--", while every other tile starts with the shared empty-data
        // string.
        TextTools.generateStatisticTileSmall(getActivity().getString(R.string.live_max), Unit.SPEED.toString(), tripMaxSpeed, LiveFormatter.getEmptyDataString());
        TextTools.generateStatisticTileSmall(getActivity().getString(R.string.liva_trip), Unit.FUEL.toString(), tripFuel, LiveFormatter.getEmptyDataString());
        TextTools.generateStatisticTileSmall(getString(R.string.live_screen_trip_details_duration), Unit.DURATION.toString(), tripDuration, "--");
        TextTools.generateStatisticTileSmall(getString(R.string.live_screen_trip_details_distance), Unit.DISTANCE_SHORT.toString(), tripDistance, LiveFormatter.getEmptyDataString());
        TextTools.generateAverageStatisticsTileSmall(Unit.SPEED.toString(), tripAvgSpeed, LiveFormatter.getEmptyDataString());
        TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), tripAvgFuel, LiveFormatter.getEmptyDataString());
        return view;
    }

    @Override
    public void setTrip(Trip trip) {
        if (trip != null) {
            // formatTime returns both the value and the unit, so the duration tile's unit comes
            // from the formatter rather than a fixed unit.
            LiveFormatterTimeResult liveFormatterTimeResult = LiveFormatter.formatTime(trip.getTripTime(), getActivity());
            TextTools.generateStatisticTileSmall(getString(R.string.live_screen_trip_details_duration),
                    liveFormatterTimeResult.getUnit(), tripDuration, liveFormatterTimeResult.getValue());
            // The distance unit and format both come from LiveFormatter, while the value is passed
            // in kilometres.
            TextTools.generateStatisticTileSmall(getString(R.string.live_screen_trip_details_distance),
                    LiveFormatter.checkDistanceUnit(), tripDistance, StringTools.buildCheck(trip.getDistanceKm(),
                            Unit.DISTANCE, LiveFormatter.checkDistanceFormat()));
            TextTools.generateStatisticTileSmall(getString(R.string.live_max), Unit.SPEED.toString(), tripMaxSpeed,
                    trip.getMaxSpeed() != null ? StringTools.buildCheck(trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR),
                            Unit.SPEED, Format.SHORT) : LiveFormatter.getEmptyDataString());
            // A missing or infinite average speed is shown as 0, whereas a missing maximum speed
            // above shows the placeholder.
            if (trip.getAverageSpeed() != null && !Double.valueOf(trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR)).isInfinite()) {
                TextTools.generateAverageStatisticsTileSmall(Unit.SPEED.toString(), tripAvgSpeed,
                        StringTools.buildCheck(trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR),
                                Unit.SPEED, Format.SHORT));
            } else {
                TextTools.generateAverageStatisticsTileSmall(Unit.SPEED.toString(), tripAvgSpeed,
                        StringTools.buildCheck(0.0, Unit.SPEED, Format.SHORT));
            }
        }
    }

    @Override
    public void setFuel(FuelResults fuelResults) {

        // Logs the whole result as JSON together with its average and total on every call, and
        // stays null-safe when fuelResults is null.
        Timber.d("TripRecordFull result: %s avg: %s total: %s", new Gson().toJson(fuelResults),
                fuelResults != null ? fuelResults.getAvg() : null, fuelResults != null ? fuelResults.getTotal() : null);
        if (fuelResults != null && fuelResults.getAvg() != null) {
            if (fuelWasSet) {
                // Here a null total is not skipped but shown as 0, like infinite or negative
                // totals. For example, a total of 3.2 shows 3.2 and a total of -1 shows 0.
                if (fuelResults.getTotal() == null || fuelResults.getTotal().isInfinite() || fuelResults.getTotal() < 0) {
                    lastKnownTotalCons = 0;
                } else {
                    lastKnownTotalCons = fuelResults.getTotal();
                }
                if (fuelResults.getAvg() < 0 || fuelResults.getAvg().isInfinite()) {
                    lastKnownAvgCons = 0;
                } else {
                    lastKnownAvgCons = fuelResults.getAvg();
                }

                // Example: 25.0 is shown as 20, and 12.5 stays 12.5.
                lastKnownAvgCons = lastKnownAvgCons >= 20 ? 20 : lastKnownAvgCons;
                TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), tripAvgFuel,
                        StringTools.buildCheck(lastKnownAvgCons, Unit.CONSUMPTION, Format.SHORT));
                // The fuel tile is redrawn with a different title resource and unit than its
                // placeholder in onCreateView.
                TextTools.generateStatisticTileSmall(getString(R.string.trip_live_screen_title),
                        Unit.FUEL_SHORT.toString(), tripFuel, StringTools.buildCheck(lastKnownTotalCons,
                                Unit.FUEL, Format.DEFAULT));
                // The refuelling layout becomes visible only here, once real fuel values are
                // drawn.
                refuelingLayout.setVisibility(View.VISIBLE);
            } else if (fuelResults.getAvg() > 0.01) {
                // values are only shown once a non-zero average has been received
                fuelWasSet = true;
            }
        }
    }

    @Override
    public void setFuelType(boolean ev) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
