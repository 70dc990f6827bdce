/*
 * Shows the running trip's total fuel, its cost and the average consumption on a circular gauge,
 * with a bottom bar whose colours follow the gauge animation. The host pushes live data through
 * setTrip and setFuel. setTrip stores the fuel price that setFuel multiplies into the cost, so the
 * cost stays 0 until a non-null trip has arrived. Both setters use the bound views without checks,
 * so they must run between onCreateView and onDestroyView.
 */
package de.velleren.connected.livedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.dongle.fuelCalculation.FuelResults;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.ProgressBarAnimation;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;

public class TripRecordCostsFragment extends LiveFragment {
    /**
     * Price per fuel unit from the last non-null trip; while it is 0, every cost shown is 0.
     */
    float fuelPrice = 0.0f;
    TextView mLiveDashboardFuelConsumption;
    TextView mLiveDashboardCost;
    TextView mLiveAverageConsumptionTV;
    CircleConsumptionView circleConsumptionView;
    ImageView arrowImage;
    /**
     * Last sanitised total and average. -1 means no result has been applied yet, and every
     * accepted result leaves a value of 0 or more.
     */
    private double lastKnownTotalCons = -1.0;
    private double lastKnownAvgCons = -1.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment leaves the screen and returns no view, so none of the
        // bound fields are set.
        if (container == null) {
            getActivity().onBackPressed();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_trip_record_costs, container, false);
        ButterKnife.inject(this, view);
        TextTools.generateStatisticTileSmallCdl(getString(R.string.total), " " + Unit.FUEL,
                mLiveDashboardFuelConsumption, LiveFormatter.getEmptyDataString());
        TextTools.generateStatisticTileSmallCdl(getString(R.string.cost), Unit.COST.toString(),
                mLiveDashboardCost, LiveFormatter.getEmptyDataString());
        // Each animation progress step recolours the bottom bar, so the bar colour tracks the
        // gauge while it animates.
        circleConsumptionView.getConsumptionProgressAnimation().setAnimationStateListener
                (new ProgressBarAnimation.AnimationStateListener() {
                    @Override
                    public void onAnimationStateChange(int progress) {
                        setProperBackgroundColorForBottomBar(progress);
                    }
                });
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
            fuelPrice = trip.getFuelPrice();
            circleConsumptionView.setRpmCircle(trip.getLatestEngineSpeed());
        }
    }

    @Override
    public void setFuel(FuelResults fuelResults) {
        // Nothing changes unless an average is present. A null total leaves both tiles as they
        // are, but the average is still applied.
        if (fuelResults != null && fuelResults.getAvg() != null) {
            if (fuelResults.getTotal() != null) {
                // Infinite or negative totals count as 0. Example: with fuelPrice 1.5, a total of
                // 4.0 gives a cost of 6.0, and a total of -2.0 gives 0 fuel and 0 cost.
                if (fuelResults.getTotal().isInfinite() || fuelResults.getTotal() < 0) {
                    lastKnownTotalCons = 0.0;
                } else {
                    lastKnownTotalCons = fuelResults.getTotal();
                }
                TextTools.generateStatisticTileSmallCdl(getString(R.string.total), " " + Unit.FUEL,
                        mLiveDashboardFuelConsumption, StringTools.buildCheck(lastKnownTotalCons,
                        Unit.FUEL, Format.SHORT));
                TextTools.generateStatisticTileSmallCdl(getString(R.string.cost), Unit.COST.toString(),
                        mLiveDashboardCost, StringTools.build(fuelPrice * lastKnownTotalCons, Format.DEFAULT));
            }
            // Example: 23.4 passes this check and the cap below turns it into 20, while -1.0
            // becomes 0.
            if (fuelResults.getAvg() < 0 || fuelResults.getAvg().isInfinite()) {
                lastKnownAvgCons = 0.0;
            } else {
                lastKnownAvgCons = fuelResults.getAvg();
            }
            // the average is capped at 20
            if (lastKnownAvgCons >= 20) {
                lastKnownAvgCons = 20d;
            }
            mLiveAverageConsumptionTV.setText(StringTools.buildCheck(lastKnownAvgCons, Unit.CONSUMPTION,
                    Format.SHORT));
            // The gauge gets the capped current average and the raw 30-day average, which is
            // neither capped nor sanitised.
            circleConsumptionView.setAverageConsumptionCircle(lastKnownAvgCons,
                    fuelResults.getAvgForLast30Days());
            circleConsumptionView.setConsumptionTextForLast30Days(StringTools.buildCheck(fuelResults
                    .getAvgForLast30Days(), Unit.CONSUMPTION, Format.SHORT));
        }
    }

    /**
     * Picks one of three colour and arrow sets from the progress value passed in by the listener.
     * The first set is used at or below the first integer resource, the second above the second
     * resource, and the third in between. The thresholds are read from resources on each call.
     */
    final void setProperBackgroundColorForBottomBar(double avgConsumption) {
        if (avgConsumption <= getResources().getInteger(R.integer.car_integer_0015)) {
            mLiveDashboardFuelConsumption.setBackgroundColor(getResources().getColor(R.color.car_color_0039));
            mLiveDashboardCost.setBackgroundColor(getResources().getColor(R.color.car_color_0039));
            arrowImage.setBackgroundResource(R.drawable.car_drawable_0193);
        } else if (avgConsumption > getResources().getInteger(R.integer.car_integer_0016)) {
            mLiveDashboardFuelConsumption.setBackgroundColor(getResources().getColor(R.color.car_color_0040));
            mLiveDashboardCost.setBackgroundColor(getResources().getColor(R.color.car_color_0040));
            arrowImage.setBackgroundResource(R.drawable.car_drawable_0195);
        } else {
            mLiveDashboardFuelConsumption.setBackgroundColor(getResources().getColor(R.color.car_color_003f));
            mLiveDashboardCost.setBackgroundColor(getResources().getColor(R.color.car_color_003f));
            arrowImage.setBackgroundResource(R.drawable.car_drawable_0194);
        }
    }

    @Override
    public void setFuelType(boolean ev) {

    }
}
