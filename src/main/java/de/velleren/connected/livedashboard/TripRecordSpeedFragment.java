/*
 * Shows live speed on a circular gauge together with engine speed, plus maximum and average speed
 * tiles. setTrip drives every speed display from each trip update, setFuelType passes the vehicle
 * type to both circle views, and fuel results are ignored. A device check made in onCreateView is
 * passed to each tile call.
 */
package de.velleren.connected.livedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.dongle.fuelCalculation.FuelResults;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.Utils;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;

public class TripRecordSpeedFragment extends LiveFragment {
    CircleSpeedView circleSpeedView;
    CircleSpeedBackgroundView circleSpeedBackgroundView;
    TextView fragmentRecordSpeedTV;
    TextView liveDashboardMaxSpeed;
    TextView liveDashboardAverageSpeed;

    /**
     * Result of Utils.isAffectedHTCDevice. It is read once per view creation and passed to every
     * bottom-tile call.
     */
    private boolean isHTC;

    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment.
     */
    public TripRecordSpeedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container it leaves the screen and returns no view, so the bound fields stay
        // unset.
        if (container == null) {
            getActivity().onBackPressed();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_trip_record_speed, container, false);
        ButterKnife.inject(this, view);
        isHTC = Utils.isAffectedHTCDevice();
        TextTools.generateStatisticBottomTileSmallCdl(getString(R.string.live_max), getString(R.string.unit_speed),
                liveDashboardMaxSpeed, LiveFormatter.getEmptyDataString(), isHTC);
        TextTools.generateStatisticBottomTileSmallCdl(getString(R.string.average_sign), getString(R.string.unit_speed),
                liveDashboardAverageSpeed, LiveFormatter.getEmptyDataString(), isHTC);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void setTrip(Trip trip) {
        if (trip != null) {
            circleSpeedView.setRpmCircle(trip.getLatestEngineSpeed());
            // The gauge gets the latest speed and the maximum in km/h, or 0 when no maximum exists
            // yet.
            circleSpeedView.setSpeedCircle(trip.getLatestSpeed(), trip.getMaxSpeed() != null ? trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR)
                    : 0);
            // The centre text uses ROUND format, while both tiles use SHORT.
            fragmentRecordSpeedTV.setText(StringTools.buildCheck(trip.getLatestSpeed(), Unit.SPEED, Format.ROUND));

            // A missing maximum shows the placeholder, but a missing average is shown as 0.
            TextTools.generateStatisticBottomTileSmallCdl(getString(R.string.live_max), getString(R.string.unit_speed),
                    liveDashboardMaxSpeed, trip.getMaxSpeed() != null ?
                            StringTools.buildCheck(trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR),
                                    Unit.SPEED, Format.SHORT) : LiveFormatter.getEmptyDataString(), isHTC);
            TextTools.generateStatisticBottomTileSmallCdl(getString(R.string.average_sign), getString(R.string.unit_speed),
                    liveDashboardAverageSpeed, StringTools.buildCheck(trip.getAverageSpeed() != null ?
                            trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR) : 0,
                            Unit.SPEED, Format.SHORT), isHTC);
        }
    }

    @Override
    public void setFuel(FuelResults fuelResults) {

    }

    @Override
    public void setFuelType(boolean ev) {
        // The gauge and its background view receive the same flag.
        circleSpeedView.setFuelType(ev);
        circleSpeedBackgroundView.setFuelType(ev);
    }
}
