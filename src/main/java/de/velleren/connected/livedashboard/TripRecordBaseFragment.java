/*
 * Shows a live trip summary: drive and stand time tiles, a circle view fed with distance and
 * times, and a card that alternates between total trip time and distance. onCreateView inflates
 * and binds the views, fills in placeholders and starts a 10-second interval whose ticks, observed
 * on the main thread because they change view visibility, drive TextSubscriber. onDestroyView
 * unbinds the views and cancels the interval. setTrip formats each trip into the views, while the
 * fuel callbacks do nothing.
 */
package de.velleren.connected.livedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.dongle.fuelCalculation.FuelResults;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.LiveFormatterTimeResult;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TripRecordBaseFragment extends LiveFragment {
	TextView liveDashboardDriveTime;
	TextView liveDashboardStandTime;
	CircleTimeView circleTimeView;
	TextView fragmentBaseTripTimeTV;
	TextView fragmentBaseTripTimeUnitTV;
	TextView fragmentBaseTripDistanceTV;
	RelativeLayout fragmentBaseTripTimeLayout;
	RelativeLayout fragmentBaseTripDistanceLayout;
	Subscription textSubscription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container nothing is inflated: the activity is sent back and null is returned,
		// so no views are bound and no interval starts.
		if (container == null) {
			getActivity().onBackPressed();
			return null;
		}
		View rootView = inflater.inflate(R.layout.fragment_trip_record_base, container, false);
		ButterKnife.inject(this, rootView);

		// Shows "--" minutes until the first trip arrives; the circle starts empty with zero
		// distance and times.
		TextTools.generateValueTile(getString(R.string.short_minutes), liveDashboardDriveTime, "--");
		TextTools.generateValueTile(getString(R.string.short_minutes), liveDashboardStandTime, "--");
		circleTimeView.setData(0.0, 0L, 0L);

		// Alternate between trip time and distance every 10 seconds
		textSubscription = Observable.interval(10L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new TextSubscriber(this));

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);

		// The field is cleared after unsubscribing so a later call finds nothing to cancel.
		if(textSubscription != null && !textSubscription.isUnsubscribed()) {
			textSubscription.unsubscribe();
			textSubscription = null;
		}
	}

	@Override
	public void setTrip(Trip Trip) {
		// A null trip leaves every view as it was.
		if (Trip != null) {
			// The tiles use the millisecond getters, and the stand tile uses the full standing
			// time, which is also what the circle receives.
			LiveFormatterTimeResult dtimeResult = LiveFormatter.formatTime(new Timestamp(Trip.getDrivingTimeMillis()), getActivity());
			LiveFormatterTimeResult stimeResult = LiveFormatter.formatTime(new Timestamp(Trip.getFullStandingTimeMillis()), getActivity());

			LiveFormatterTimeResult TripTimeResult;
			// The trip time is rebuilt when its whole seconds differ from driving plus standing
			// plus pause seconds. For example, 3,600,500 ms gives 3600 s; with parts 2000 + 1000 +
			// 500 = 3500 s, the card shows a Timestamp of 3,500,000 ms. Integer division drops the
			// milliseconds, so 3,600,999 ms still matches 3600 s and the stored trip time is
			// formatted directly.
			if(Trip.getTripTime().getMiliseconds() / 1000L != Trip.getDrivingTime() + Trip.getStandingTime() + Trip.getPauseTime()) {
				TripTimeResult = LiveFormatter.formatTime(new Timestamp((Trip.getDrivingTime() + Trip.getStandingTime() + Trip.getPauseTime())*1000L), getActivity());
			} else {
				TripTimeResult = LiveFormatter.formatTime(Trip.getTripTime(), getActivity());
			}

			TextTools.generateValueTile(dtimeResult.getUnit(), liveDashboardDriveTime, dtimeResult.getValue());
			TextTools.generateValueTile(stimeResult.getUnit(), liveDashboardStandTime, stimeResult.getValue());
			fragmentBaseTripTimeTV.setText(TripTimeResult.getValue());
			fragmentBaseTripTimeUnitTV.setText(TripTimeResult.getUnit());
			fragmentBaseTripDistanceTV.setText(StringTools.buildCheck(Trip.getDistanceKm(), Unit.DISTANCE, Format.SHORT));

			// The circle gets the distance in meters, while the card text above uses kilometers.
			circleTimeView.setData(Trip.getDistance().getValue(DistanceValue.Unit.METER),
					Trip.getDrivingTime(),
					Trip.getFullStandingTime());
		}
	}

	/**
	 * This fragment shows no fuel data, so both fuel callbacks are empty.
	 */
	@Override
	public void setFuel(FuelResults fuelResults) {
	}

	@Override
	public void setFuelType(boolean fuelTypeDiesel) {
	}
}
