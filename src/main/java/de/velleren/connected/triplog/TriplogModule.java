/*
 * Supplies the Dagger binding for OverviewFiltersDelegate as an anonymous class that the triplog
 * overview screen uses for three jobs: opening the add screen for a chosen trip type, deciding
 * whether the refuel button is shown, and creating the observer for filter events. The included
 * modules put their bindings in the same graph. The only shared state is the subscription field,
 * which the nested mileage query writes and replaces.
 */
package de.velleren.connected.triplog;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;

import dagger.Module;
import dagger.Provides;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.ConnectedAppModule;
import de.velleren.connected.crashmanager.CrashManagerModule;
import de.velleren.connected.triplog.missing_trips.TriplogAddMissingTripNoCarDataActivity;
import de.velleren.connected.triplog.overview.OverviewFiltersDelegate;
import de.velleren.connected.triplog.overview.TripTypeObserver;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity;
import de.velleren.connected.utils.TransitionAnimation;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Module(includes = { ConnectedAppModule.class, CrashManagerModule.class})
public class TriplogModule {

	// Holds the latest mileage-support subscription started from checkManualTrips. It belongs to
	// the module instance, so every delegate this module returns shares it. Each new positive
	// result unsubscribes the previous subscription before storing the next one.
	Subscription subscription;

	// There is no scope annotation, so each injection gets a new anonymous delegate.
	@Provides
	OverviewFiltersDelegate provideFilterDelegate() {
		return new OverviewFiltersDelegate() {
			@Override
			public void onClick(TripType tripType, String vehicleId,
								TriplogOverviewActivity triplogOverviewActivity)
			{
				final ActivityOptionsCompat options = TransitionAnimation
						.getLeftToRightSlide(triplogOverviewActivity);

				Intent i;
				// Refuel tiles open the refuel editor. Every other trip type, null included, goes
				// to the add-missing-trip screen. Both targets get the vehicle id under the same
				// extra key.
				if (tripType == TripType.REFUEL) {
					i = new Intent(triplogOverviewActivity, RefuelEditActivity.class);
					i.putExtra("key_vehicle_id", vehicleId);
				} else {
					i = new Intent(triplogOverviewActivity, TriplogAddMissingTripNoCarDataActivity.class);
					i.putExtra("key_vehicle_id", vehicleId);
				}
				// Both targets use request code 0. The left-to-right slide options supply the
				// transition.
				ActivityCompat.startActivityForResult(triplogOverviewActivity, i, 0, options.toBundle());
			}

			@SuppressWarnings("checkstyle:avoidnestedblocks")
			@Override
			public Subscription checkManualTrips(TripDataProvider tripDataProvider,
												 String vehicleId, final ImageView triplogAddRefuel)
			{
				// The query runs on the io scheduler and delivers on the main thread, because
				// onNext changes view visibility. The caller owns the returned subscription, while
				// the nested mileage subscription is kept separately in the field.
				return tripDataProvider
						.hasAutomaticTrips(vehicleId)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								// The error is only logged, so the button keeps whatever
								// visibility it already had.
								Timber.i(e, "Error while getting info about automatic trips.");
							}

							@Override
							public void onNext(Boolean isTherePossibleManualTrip) {
								// When automatic trips exist, mileage support decides whether the
								// button is visible. Otherwise the button is hidden right away.
								if (isTherePossibleManualTrip) {
									if (subscription != null) {
										subscription.unsubscribe();
									}
									// No scheduler is set here, so the callbacks run on whichever
									// thread the observable emits on.
									subscription = AvailableResponses.getInstance()
											.isMileageSupported()
											.subscribe(new Action1<AvailableStatus>() {
												@Override
												public void call(AvailableStatus mileageSupported)
												{
													// The button shows only for a non-null status other
													// than AVAILABLE. For example, AVAILABLE hides it,
													// null hides it, and any other status shows it.
													if (mileageSupported != null && ! mileageSupported.equals(AvailableStatus.AVAILABLE)) {
														triplogAddRefuel.setVisibility(View.VISIBLE);
													} else {
														triplogAddRefuel.setVisibility(View.INVISIBLE);
													}
												}
											}, new Action1<Throwable>() {
												@Override
												public void call(Throwable e)
												{
													Timber.i(e, "Error while getting info about mileage support.");
												}
											});
								}
								else {
									triplogAddRefuel.setVisibility(View.INVISIBLE);
								}
							}
						});
			}

			@Override
			public Observer<? super TripType> getFilterEventsObserver(TriplogOverviewActivity triplogOverviewActivity)
			{
				// Creates a new TripTypeObserver, bound to the given activity, on each call.
				return new TripTypeObserver(triplogOverviewActivity);
			}
		};
	}
}
