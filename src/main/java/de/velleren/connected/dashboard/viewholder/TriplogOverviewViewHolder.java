/*
 * Shows a summary of a vehicle's trips on one dashboard card: duration, distance, fuel used,
 * average consumption, total cost and cost per distance. The constructor connects the chart pager
 * and the date selector, then subscribes to the garage vehicle. When a vehicle arrives, the card
 * loads the current month. When the selector reports a change, the vehicle is fetched again and
 * trips are loaded for that month or for all time. A non-empty trip list is summed by
 * processTrips; an empty list, a null list or a load error resets all six tiles to "0" through
 * initSideBoxes.
 */
package de.velleren.connected.dashboard.viewholder;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DateSelectorFrameLayout;
import de.velleren.connected.dashboard.SideBoxesLinearLayout;
import de.velleren.connected.dashboard.TripChartsPagerAdapter;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.livedashboard.CirclePageIndicator;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class TriplogOverviewViewHolder extends BaseDashboardViewHolder implements TriplogOverviewTimeChangeCallback {

    @InjectView(R.id.triplog_overview_selection_root)
    DateSelectorFrameLayout tripOverviewSelectionRoot;

    @InjectView(R.id.triplog_overview_drive_info)
    SideBoxesLinearLayout triplogOverviewDriveInfo;

    @InjectView(R.id.triplog_overview_summaries)
    ViewPager triplogOverviewSummaries;

    @InjectView(R.id.triplog_overview_consumption)
    SideBoxesLinearLayout triplogOverviewConsumption;

    @InjectView(R.id.triplog_overview_cost)
    SideBoxesLinearLayout triplogOverviewCost;

    @InjectView(R.id.indicator)
    CirclePageIndicator mCirclePageIndicator;

    /**
     * Written on each time range change, even when the vehicle is null.
     */
    GarageVehicle currentVehicle;
    FuelInformationProvider fuelInformationProvider;
    TripDataProvider tripDataProvider;
    GarageVehicleProvider garageVehicleProvider;
    /**
     * Set again by each processTrips call; the card keeps no other state between updates.
     */
    double totalFuelConsumption;
    double averageFuelConsumption;


    public TriplogOverviewViewHolder(View itemView, FuelInformationProvider fuelInformationProvider, TripDataProvider tripDataProvider, GarageVehicleProvider garageVehicleProvider) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        // The item view's context must be a FragmentActivity, because the chart pager needs its
        // support fragment manager; any other context throws ClassCastException.
        FragmentActivity fragmentActivity = (FragmentActivity) itemView.getContext();
        TripChartsPagerAdapter tripChartsPagerAdapter = new TripChartsPagerAdapter(fragmentActivity.getSupportFragmentManager());
        triplogOverviewSummaries.setAdapter(tripChartsPagerAdapter);
        // Keeps up to four chart pages on each side of the current one alive, so swiping between
        // them does not rebuild their fragments.
        triplogOverviewSummaries.setOffscreenPageLimit(4);
        mCirclePageIndicator.setViewPager(triplogOverviewSummaries);
        // This holder receives the selector's period changes through timeRangeChanged(boolean,
        // int, int).
        tripOverviewSelectionRoot.setTimeChangeCallback(this);
        this.tripDataProvider = tripDataProvider;
        this.garageVehicleProvider = garageVehicleProvider;
        this.fuelInformationProvider = fuelInformationProvider;
        totalFuelConsumption = 0;
        averageFuelConsumption = 0;
        // Runs last because its subscription calls into the trip and vehicle providers, which must
        // already be assigned.
        init();
    }

    private void init() {
        garageVehicleProvider.getGarageVehicle().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GarageVehicle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "car get error");
                    }

                    @Override
                    public void onNext(GarageVehicle garageVehicle) {
                        // Calendar.MONTH counts from zero, so in January the month passed on is 0.
                        timeRangeChanged(true, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH));
                    }
                });
    }

    @Override
    public void bindItem(DashboardItem item) {
        // do nothing
    }

    @Override
    public void timeRangeChanged(final boolean showSpecificTime, final int year, final int month) {
        // This subscription has no observeOn, so the delegate runs on whatever thread the provider
        // emits on; each trip query inside switches back to the main thread before it touches
        // views.
        garageVehicleProvider.getGarageVehicle()
                .subscribe(new Action1<GarageVehicle>() {
                    @Override
                    public void call(GarageVehicle garageVehicle) {
                        timeRangeChanged(garageVehicle, showSpecificTime, year, month);
                    }
                });
    }

    /**
     * With a null vehicle no query starts and the tiles keep what they last showed. The
     * specific-time branch passes null and 0 for the query's other arguments.
     */
    final void timeRangeChanged(GarageVehicle garageVehicle, boolean showSpecificTime, int year, int month) {
        currentVehicle = garageVehicle;
        if (showSpecificTime) {
            if (garageVehicle != null) {
                tripDataProvider.getTripsByVehicleId(garageVehicle.getVehicleId(), null, year, month, 0).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<Trip>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "trip load error");
                                // The tiles show zeros after a failed load, so figures from an
                                // earlier vehicle or period do not stay on screen.
                                initSideBoxes();
                            }

                            @Override
                            public void onNext(List<Trip> trips) {
                                if (trips != null && trips.size() > 0) {
                                    processTrips(trips);
                                } else {
                                    initSideBoxes();
                                }
                            }
                        });
            }
        } else {
            if (garageVehicle != null) {
                // This overload takes only the vehicle id, so no year or month filter applies.
                tripDataProvider.getTripsByVehicleId(garageVehicle.getVehicleId()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<Trip>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "trip load error");
                                initSideBoxes();
                            }

                            @Override
                            public void onNext(List<Trip> trips) {
                                if (trips != null && trips.size() > 0) {
                                    processTrips(trips);
                                } else {
                                    initSideBoxes();
                                }
                            }
                        });
            }
        }
    }

    final void initSideBoxes() {
        // The labels for all tiles are read from the drive info row's resources. Both average
        // tiles use the consumption unit label.
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_duration), Unit.DURATION.toString(), triplogOverviewDriveInfo.getLeftBox(), "0");
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_distance), Unit.DISTANCE_SHORT.toString(), triplogOverviewDriveInfo.getRightBox(), "0");
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_total), Unit.FUEL.toString(), triplogOverviewConsumption.getLeftBox(), "0");
        TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), triplogOverviewConsumption.getRightBox(), "0");
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_total), Unit.COST.toString(), triplogOverviewCost.getLeftBox(), "0");
        TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), triplogOverviewCost.getRightBox(), "0");
    }

    final void processTrips(List<Trip> trips) {
        double distance = 0.0;
        double costs = 0;
        int durationTime = 0;
        double totalDistance;
        double totalCosts;
        // Reset before summing, so repeated updates do not add to the previous total.
        totalFuelConsumption = 0;
        for (Trip trip : trips) {
            durationTime += trip.getDrivingTime();
            distance += trip.getDistanceKm();
            // A trip with no total consumption, or no aggregated costs on the next line, counts as
            // 0.
            totalFuelConsumption += trip.getTotalConsumption() == null ? 0 : trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER);
            costs += trip.getAggregatedCosts() == null ? 0 : trip.getAggregatedCosts().getValue();
        }

        totalDistance = distance;
        totalCosts = costs;
        // Rounds half up to one decimal: 12.36 km is shown as 12.4.
        BigDecimal roundedDistance = new BigDecimal(totalDistance).setScale(1, BigDecimal.ROUND_HALF_UP);
        // The summed driving time goes to the formatter wrapped in a Timestamp.
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_duration), Unit.DURATION.toString(), triplogOverviewDriveInfo.getLeftBox(), LiveFormatter.formatTime(new Timestamp(durationTime), itemView.getContext()).getValue());
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_distance), Unit.DISTANCE_SHORT.toString(), triplogOverviewDriveInfo.getRightBox(), StringTools.buildCheck(roundedDistance.doubleValue(), Unit.DISTANCE));

        // Zero distance is replaced by 1 to avoid dividing by zero, so the averages equal the
        // totals. For example, 0 km with 2 l gives 200.
        totalDistance = (totalDistance == 0.0 ? 1 : totalDistance);
        // Litres per 100 km, e.g. 5 l over 50 km gives 10.
        averageFuelConsumption = totalFuelConsumption / totalDistance * 100;
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_total), Unit.FUEL.toString(), triplogOverviewConsumption.getLeftBox(), StringTools.buildCheck(totalFuelConsumption, Unit.FUEL));
        TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), triplogOverviewConsumption.getRightBox(), StringTools.buildCheck(averageFuelConsumption, Unit.CONSUMPTION));
        // The cost total is rounded half up to two decimals.
        BigDecimal roundedValue = new BigDecimal(totalCosts).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Cost per single distance unit, not per 100: 30.0 over 200 km gives 0.15, which is shown
        // as "0.15".
        BigDecimal averageCosts = new BigDecimal(totalCosts / totalDistance).setScale(2, BigDecimal.ROUND_HALF_UP);
        TextTools.generateStatisticTileSmall(triplogOverviewDriveInfo.getResources().getString(R.string.dashboard_triplog_overview_total), Unit.COST.toString(), triplogOverviewCost.getLeftBox(), StringTools.build(roundedValue.doubleValue()));
        TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), triplogOverviewCost.getRightBox(), Double.toString(averageCosts.doubleValue()));
    }
}
