/*
 * Builds the trip part of a sync. Each locally modified trip is uploaded, followed by its new
 * samples, and the per-trip Booleans are ANDed; when all are true, the last trip sync time is
 * saved. After the uploads complete, the provider's timestamp-based trip sync runs. A trip's
 * sample upload sends the first and last samples before the middle ones, then reconciles with the
 * stored samples when the counts differ. Every Boolean emitted becomes a TRIP status with progress
 * 1.
 */
package de.velleren.common.library.sync.manager;

import android.content.Context;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.managers.TriplogManager;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;

import timber.log.Timber;

public class TripSyncManager extends BaseSyncManager {

	TripDataProvider tripDataProvider;
	Context context;

	public TripSyncManager(Context context, TripDataProvider tripProvider) {
		super(context, SyncType.TRIP);
		this.context = context;
		this.tripDataProvider = tripProvider;
	}

	public Observable<SyncStatus> sync() {
		List<Trip> newTrips = tripDataProvider.getTripsModifiedSimple();
		// This one timestamp is used for every trip upload, for the per-trip sample timestamp and
		// for the saved last sync time.
		final long timestamp = Calendar.getInstance().getTimeInMillis();
		Observable orChain;
		if ((newTrips != null) && (newTrips.size() > 0)) {
			Timber.i("trips to sync: %s", newTrips.size());
			Observable tripObservables = syncTrip(newTrips.get(0), timestamp);
			if (newTrips.size() > 1) {
				for (int i = 1; i < newTrips.size(); i++) {
					Observable trip = syncTrip(newTrips.get(i), timestamp);
					tripObservables = Observable.merge(tripObservables, trip);
				}
			}
			// For [true, true], success is true and the time is saved. A single false anywhere
			// blocks saving.
			orChain = tripObservables.lift(OperatorToObservableList.instance())
					.map(new Func1<List<Boolean>, Boolean>() {

						public Boolean call(List<Boolean> result) {
							boolean success = true;
							for (Boolean step : result) {
								success &= step;
							}

							if (success) {
								TripSample.setLastSync(TriplogManager.getPreferences(context), new Timestamp(timestamp));
							}

							return success;
						}
					});
		} else {
			Timber.i("trips to sync empty");
			// With no modified trips, a single false is emitted and the sync time is left
			// untouched.
			orChain = Observable.just(false);
		}

		// Unlike the fuel manager, the uploads run first, and the provider's timestamp call is
		// subscribed only after they complete.
		return Observable.concat(orChain, tripDataProvider.syncTrips(timestamp))
				.map(new Func1<Boolean, SyncStatus>() {

                    public SyncStatus call(Boolean result) {
                        Timber.i("sync trips from WS status: %s", result);
                        return new SyncStatus(SyncType.TRIP, 1f);
                    }
                });
	}

	private Observable<Boolean> syncTrip(final Trip trip, final long timestamp) {
		return tripDataProvider.syncTrip(trip, timestamp)
				.flatMap(new Func1<Boolean, Observable<Boolean>>() {

					public Observable<Boolean> call(Boolean result) {
						Timber.i("Sync trip %s status: %s", trip.getUserTripUUID(), result);
						Timber.i("sync samples for trip: %s", trip.getUserTripUUID());
						Observable res;
						final List<TripSample> newTripSamples =
								tripDataProvider.getNewTripSamplesForTrip(trip);
						if ((newTripSamples != null) && (newTripSamples.size() > 0)) {
							// send the first and last sample before the rest
							List shortList = new ArrayList();
							// For example, 5 samples give a short list of indexes 0 and 4, while 1
							// sample gives just index 0.
							shortList.add(newTripSamples.get(0));
							if (newTripSamples.size() > 1) {
								shortList.add(newTripSamples.get(newTripSamples.size() - 1));
							}
							res = tripDataProvider.sendSamples(shortList)
									.flatMap(new Func1<Status, Observable<Boolean>>() {

                                        public Observable<Boolean> call(Status shortResult) {
                                            // The middle part runs only when there are more than
                                            // two samples and the short send returned a status.
                                            // With 5 samples, subList(1, 4) sends indexes 1 to 3.
                                            // A null short result ends with false.
                                            if ((newTripSamples.size() > 2) && (shortResult != null)) {
                                                return tripDataProvider
                                                        .sendSamples(newTripSamples.subList(1, newTripSamples.size() - 1))
                                                        .map(new Func1<Status, Boolean>() {

                                                            public Boolean call(Status result) {
                                                                return result != null;
                                                            }
                                                        });
                                            }
                                            return Observable.just(shortResult != null);
                                        }
                                    });
						} else {
							// A trip with no new samples reports false at this step.
							res = Observable.just(false);
						}

						return res;
					}
				})
				.flatMap(new Func1<Boolean, Observable<Boolean>>() {

					public Observable<Boolean> call(Boolean result) {
						// If the trip's expected sample count matches the stored count, the send
						// result passes through. Otherwise, the result of syncSamplesInDB replaces
						// it.
						if (trip.getNumberOfSamples() == tripDataProvider.getSamplesSize(trip
								.getUserTripUUID())) {
							return Observable.just(result);
						}
						return tripDataProvider.syncSamplesInDB(trip.getUserTripUUID(),
								trip.getNumberOfSamples());
					}
				})
				.doOnNext(new Action1<Boolean>() {

					public void call(Boolean result) {
						Timber.i("Sync trip samples %s status: %s", trip.getUserTripUUID(), result);
						// Only a true result records the sync timestamp for this trip's samples.
						if (result) {
							tripDataProvider.updateTimestampSyncSamplesForTrip(trip, timestamp);
						}
					}
				});
	}
}
