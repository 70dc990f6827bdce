/*
 * Builds the refueling part of a sync. A provider call keyed by the current time runs first; then
 * every pending local refueling is uploaded, and the per-item Boolean results are combined. The
 * last refuel sync time is saved only when every upload reports true. Every Boolean emitted by
 * either part becomes a FUEL status with progress 1.
 */
package de.velleren.common.library.sync.manager;

import android.content.Context;

import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.managers.TriplogManager;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;

import timber.log.Timber;

public class FuelSyncManager extends BaseSyncManager {

	private RefuelDataProvider refuelDataProvider;
	Context context;

	public FuelSyncManager(Context context, RefuelDataProvider refuelingProvider) {
		super(context, SyncType.FUEL);
		this.context = context;
		this.refuelDataProvider = refuelingProvider;
	}

	public Observable<SyncStatus> sync() {
		List<Refueling> newRefuelings = refuelDataProvider.getRefuelings();
		// One timestamp is taken per sync and passed to every provider call and to the saved
		// preference, so they all agree.
		final long timestamp = Calendar.getInstance().getTimeInMillis();
		Observable deleteOldRefuelings = refuelDataProvider.syncRefueling(timestamp);
		Observable orChain;
		if (newRefuelings != null && newRefuelings.size() > 0) {
			Timber.i("refuelings to sync: %s", newRefuelings.size());
			int i;
			Observable tripObservables = null;
			if (newRefuelings.size() > 0) {
				for (i = 0; i < newRefuelings.size(); i++) {
					Observable trip = syncRefueling(newRefuelings.get(i), timestamp);
					if (tripObservables == null) {
						tripObservables = trip;
					} else {
						// Uploads are merged pairwise, so their results arrive in whatever order
						// the provider produces them.
						tripObservables = Observable.merge(tripObservables, trip);
					}
				}
			}

			// Collects all upload results into one list and ANDs them. For example, [true, false,
			// true] gives false, and the sync time is not saved.
			orChain = tripObservables.lift(OperatorToObservableList.instance())
					.map(new Func1<List<Boolean>, Boolean>() {

						public Boolean call(List<Boolean> result) {
							boolean success = true;
							for (Boolean step : result) {
								success &= step;
							}

							if (success) {
								TripSample.setLastRefuelSync(TriplogManager.getPreferences(context),
										new Timestamp(timestamp));
							}

							return success;
						}
					});
		} else {
			Timber.i("refuelings to sync empty");
			// With nothing to upload, a single false is emitted and the sync time is left
			// unchanged.
			orChain = Observable.just(false);
		}

		// concat waits for the timestamp call to complete before subscribing to the uploads.
		return Observable.concat(deleteOldRefuelings, orChain)
                .map(new Func1<Boolean, SyncStatus>() {

                    public SyncStatus call(Boolean result) {
                        Timber.i("sync refuelings from WS status: %s", result);
                        return new SyncStatus(SyncType.FUEL, 1f);
                    }
                });
	}

	private Observable<Boolean> syncRefueling(final Refueling refueling, final long timestamp) {
		return refuelDataProvider.syncRefueling(refueling, timestamp)
				.doOnNext(new Action1<Boolean>() {

					public void call(Boolean result) {
						Timber.i("Sync refueling %s status: %s", refueling.getEventId(), result);
					}
				});
	}
}
