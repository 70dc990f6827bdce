/*
 * Runs vehicle identification while the dongle is connected and reports the result both to the
 * live data provider and to the next base state in a chain. The constructor starts the connection
 * command and then merges two status streams. One runs ident on each connection event. The other
 * pairs OK statuses from the ident bus with the latest usable connection event and is throttled to
 * one per minute. Every status ends in handleIndentStatus. The next state arrives later through
 * setNextBaseState, and until then the vehicle-status side effects are skipped while statuses are
 * still published.
 */
package de.velleren.common.library.dongle.carconfigstate;

import android.text.TextUtils;

import com.bosch.diax.controller.api.IData;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.IConnectedVellerenBaseState;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.dongle.requests.EstablishConnectionCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.operators.OperatorThrottleFirst;
import rx.internal.operators.OperatorWithLatestFrom;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ManageVehicleConfiguration implements IConnectedVellerenBaseState {

	final DongleLiveDataProvider dongleLiveDataProvider = DongleLiveDataProvider.getInstance();

	private CompositeSubscription subscription = new CompositeSubscription();

	IConnectedVellerenBaseState baseState;

	public ManageVehicleConfiguration(RequestLoopManager requestLoopManager) {
		requestLoopManager.setUp(new EstablishConnectionCommand());

		// flatMap does not cancel earlier ident runs when a new connection event arrives, so
		// statuses from several runs can interleave.
		final Observable<IdentStatus> initIdent = dongleLiveDataProvider
		        .checkVehicleConnectionStatus().flatMap(
		                new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {

			                @Override
			                public Observable<IdentStatus> call(
			                        final VehicleConnectionEvent vehicleConnectionEvent) {
				                Observable<IdentStatus> indentStatusObservable;
				                if (vehicleConnectionEvent.isConnected()) {

					                indentStatusObservable = dongleLiveDataProvider.runIndent(
					                        vehicleConnectionEvent.getVehicleVin()).doOnNext(
					                        new Action1() {
						                        @Override
						                        public void call(Object identStatus) {
							                        if (baseState == null) {
								                        return;
							                        }
							                        // Skipped when there is no next state or when the
							                        // VIN is null or the all-dash string.
							                        if (vehicleConnectionEvent.getVehicleVin() == null
							                                || "-----------------"
							                                        .equals(vehicleConnectionEvent
							                                                .getVehicleVin())) {
								                        return;
							                        }

							                        Timber.d("abc ManageVehicleConfiguration runIdent doOnNext vin "
							                                + vehicleConnectionEvent.getVehicleVin()
							                                + " " + ((IdentStatus) identStatus).name());
							                        // Mileage statuses leave the vehicle status alone
							                        // here. Any other status, even a failure, first sets
							                        // the VIN, because doOnNext runs before the
							                        // subscriber sees the value. handleIndentStatus then
							                        // clears it again for anything but OK.
							                        if (identStatus == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET
							                                || identStatus == IdentStatus.MILEAGE_NOT_SET) {
								                        return;
							                        }

							                        Timber.d("abc ManageVehicleConfiguration setVehicleStatus() doOnNext vin "
							                                + vehicleConnectionEvent.getVehicleVin());
							                        baseState.setVehicleStatus(vehicleConnectionEvent
							                                .getVehicleVin());

						                        }
					                        });
				                } else {
					                // On disconnect the stored ident is cleared and a single
					                // CAR_DISCONNECTED status is emitted instead of running ident.
					                dongleLiveDataProvider.setIdent(null);
					                indentStatusObservable = Observable
					                        .just(IdentStatus.CAR_DISCONNECTED);
				                }
				                return indentStatusObservable;

			                }
		                });

		// Only OK statuses from the shared ident bus feed the second path.
		final Observable<IdentStatus> ident = dongleLiveDataProvider.getIndentEventBus().filter(
		        new Func1<IdentStatus, Boolean>() {
			        @Override
			        public Boolean call(IdentStatus indentStatus) {
				        return indentStatus.equals(IdentStatus.OK);
			        }
		        });

		// Only connected events with a non-empty VIN other than the all-dash string are kept as
		// pairing partners.
		final Observable<VehicleConnectionEvent> vehicleCompatibility = dongleLiveDataProvider
		        .checkVehicleConnectionStatus().filter(
		                new Func1<VehicleConnectionEvent, Boolean>() {
			                @Override
			                public Boolean call(VehicleConnectionEvent event) {
				                return event.isConnected()
				                        && !TextUtils.isEmpty(event.getVehicleVin())
				                        && !"-----------------".equals(event
				                                .getVehicleVin());
			                }
		                });

		// Used for its side effect: it sets the next state's vehicle status to the paired VIN and
		// passes the status through unchanged.
		Func2<IdentStatus, VehicleConnectionEvent, IdentStatus> combiner = new Func2<IdentStatus, VehicleConnectionEvent, IdentStatus>() {
			@Override
			public IdentStatus call(IdentStatus indentStatus, VehicleConnectionEvent event) {
				if (baseState == null) {
					return indentStatus;
				}
				if (event.getVehicleVin() == null
				        || "-----------------".equals(event.getVehicleVin())) {
					return indentStatus;
				}
				Timber.d("abc ManageVehicleConfiguration setVehicleStatus() func2 "
				        + event.getVehicleVin());
				baseState.setVehicleStatus(event.getVehicleVin());
				return indentStatus;
			}
		};

		// withLatestFrom emits only when ident emits after vehicleCompatibility has produced at
		// least one event, so OK statuses before that are dropped.
		Observable<IdentStatus> observerWithEvent = ident.lift(new OperatorWithLatestFrom<>(
		        vehicleCompatibility, combiner));

		// throttleFirst passes the first OK and drops the rest for one minute on the computation
		// scheduler. For example, OKs at 0 s, 20 s and 70 s pass at 0 s and 70 s.
		observerWithEvent = observerWithEvent.lift(new OperatorThrottleFirst<IdentStatus>(
		        1L, TimeUnit.MINUTES, Schedulers.computation()));

		subscription.add(Observable.merge(initIdent, observerWithEvent).subscribe(
		        new SubjectObserver<IdentStatus>("Ident error") {
			        @Override
			        public void onNext(IdentStatus s) {
				        // A null status is only logged and never reaches handleIndentStatus.
				        if (s != null) {
					        handleIndentStatus(s);
				        } else {
					        Timber.d("Ident status null, car disconnected");
				        }
			        }

			        @Override
			        public void onCompleted() {
				        Timber.d("Ident onComplete");
			        }

		        }));
	}

	final void handleIndentStatus(final IdentStatus status) {

		/* Propagate the status change to the application. */
		dongleLiveDataProvider.setIndentStatusEvent(status);

		// Any status other than OK, including CAR_DISCONNECTED, clears the next state's vehicle
		// status.
		if (status != IdentStatus.OK) {
			if (baseState != null) {
				Timber.d("abc handleIndentStatus() in ManageVehicleConfiguration setVehicle status to Null");
				baseState.setVehicleStatus(null);
			}
		}

		// The switch only logs, and any status without a case, such as OK or CAR_DISCONNECTED,
		// reaches only the final log line.
		switch (status) {
			case NOT_LOGGED_IN:
				Timber.d("Ident login");
				break;
			case VIN_NOT_SUPPORTED:
				Timber.d("Ident Vin not supported!");
				break;
			case CAR_NOT_FOUND:
				Timber.d("Ident Car not found");
				break;
			case DONGLE_ID_NOT_SET:
				Timber.d("Ident dongle id");
				break;
			case DATABASE_NOT_EXISTS:
				Timber.d("Ident missing db");
				break;
			case MILEAGE_NOT_AVAILABLE_AND_NOT_SET:
				Timber.d("Ident mileage not av");
				break;
			case MILEAGE_NOT_SET:
				Timber.d("Ident mileage");
				break;
			case NOT_COMPLETED:
				Timber.e("Ident fucked up!");
				break;
		}
		Timber.d("%s", status);
	}

	/**
	 * Does nothing here; vehicle status flows only outward to baseState.
	 */
	@Override
	public void setVehicleStatus(String vehicleName) {
	}

	@Override
	public void handleKeyBase(String id, IData data) {
		// Key data is forwarded to the next state and dropped while none is set.
		if (baseState != null) {
			baseState.handleKeyBase(id, data);
		}
	}

	@Override
	public void setNextBaseState(IConnectedVellerenBaseState baseState) {
		this.baseState = baseState;
	}

}
