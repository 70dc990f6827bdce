/*
 * Builds the dashboard's items as RxJava streams, each taken from the current garage vehicle and
 * one of the injected data providers. getDashboardElements merges two fixed items with six
 * per-topic streams for the first load. Later refreshes go through updateDashboardItem, which
 * subscribes one topic stream and forwards what it emits into the shared updateEvents subject that
 * getUpdateStream exposes. Several items get updateEvents or eventStream so they can push updates
 * or commands themselves. Those subscriptions are kept in one CompositeSubscription, and onDestroy
 * completes updateEvents and releases them.
 */
package de.velleren.connected.dashboard;

import android.content.Context;
import android.content.SharedPreferences;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carstatus.FuelLevel;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.dongle.Firmware;
import de.velleren.common.library.model.prefs.LongPreference;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.dashboard.viewholder.DashboardItem;
import de.velleren.connected.dashboard.viewholder.DiagnosticItem;
import de.velleren.connected.dashboard.viewholder.FirmwareItem;
import de.velleren.connected.dashboard.viewholder.FuelDashboardItem;
import de.velleren.connected.dashboard.viewholder.GarageItem;
import de.velleren.connected.dashboard.viewholder.LastTripItem;
import de.velleren.connected.dashboard.viewholder.NotificationItem;
import de.velleren.connected.utils.command.ActivityCommand;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.internal.operators.OperatorAsObservable;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Provides all items for Dashboard.
 */
public class DashboardItemsProvider {

    /**
     * Prefix of a per-vehicle preference key; the vehicle's VIN is appended to it in
     * getContentUpdateNotification.
     */
    private static final String UPDATED_CONTENT_SHARED_PREF_KEY = "UPDATED_CONTENT_SHARED_PREF_KEY";
    /**
     * Shared sink for refreshed items: filled by getUpdateStreamObserver and by the items that
     * receive it. Subscribers only see items emitted after they subscribe.
     */
    protected final Subject<DashboardItem, DashboardItem> updateEvents = PublishSubject.<DashboardItem>create();
    protected final TripDataProvider tripDataProvider;
    protected final GarageVehicleProvider garageVehicleProvider;
    protected final ErrorProvider errorProvider;
    protected final DongleLiveDataProvider liveDataProvider;
    /**
     * Commands for the adapter and activity. LastTripItem instances get it to emit commands, and
     * the activity reads it through getEventStream.
     */
    protected final PublishSubject<ActivityCommand<DashboardAdapter, DashboardActivity>> eventStream = PublishSubject
            .<ActivityCommand<DashboardAdapter, DashboardActivity>>create();
    protected Context context;
    protected VehicleStatusProvider vehicleStatusProvider;
    protected FirmwareProvider firmwareProvider;
    /**
     * Holds the refresh subscriptions created by updateDashboardItem so that onDestroy can release
     * them together.
     */
    protected CompositeSubscription subscriptions;

    public DashboardItemsProvider(TripDataProvider tripDataProvider, GarageVehicleProvider
            garageVehicleProvider, ErrorProvider errorProvider, Context context,
                                  DongleLiveDataProvider liveDataProvider, VehicleStatusProvider
                                          vehicleStatusProvider, FirmwareProvider firmwareProvider) {
        this.tripDataProvider = tripDataProvider;
        this.garageVehicleProvider = garageVehicleProvider;
        this.errorProvider = errorProvider;
        this.context = context;
        this.liveDataProvider = liveDataProvider;
        this.vehicleStatusProvider = vehicleStatusProvider;
        this.firmwareProvider = firmwareProvider;
        // A fresh composite per instance, so each provider releases only its own refresh
        // subscriptions.
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Buffers items for a slow subscriber instead of failing on backpressure. The buffer is
     * unbounded.
     */
    public Observable<DashboardItem> getUpdateStream() {
        return updateEvents.onBackpressureBuffer();
    }

    /**
     * Order of arrival depends on emission timing, not on argument order. Only the health,
     * firmware and garage streams replace errors with an empty stream; an error from the fuel,
     * trip or content stream ends the merged stream.
     */
    public Observable<DashboardItem> getDashboardElements() {
        return Observable.merge(Observable.just(new DashboardItem(0), new DashboardItem(4)),
                Observable.merge(Observable.merge(Observable.merge(Observable.merge(Observable.merge(getVehicleHealthStatus(),
                getFirmwareUpdateItem()),
                getFuelLevel()),
                getLatestTrip(garageVehicleProvider, tripDataProvider, context)),
                getGarageItem(garageVehicleProvider, this.liveDataProvider.checkVehicleConnectionStatus())),
                getContentUpdateNotification(context, garageVehicleProvider, updateEvents)));
    }

    /**
     * The version read from the singleton is passed on as the hardware version for the firmware
     * lookup. Any error yields no item at all, not a placeholder.
     */
    protected Observable<? extends DashboardItem> getFirmwareUpdateItem() {
        return DiaXVersionRemoteDiagnosis.getInstance().getFirmwareVersion()
                .flatMap(new Func1<String, Observable<? extends DashboardItem>>() {
                    @Override
                    public Observable<? extends DashboardItem> call(String hardwareVersion) {
                        return getAvailableFirmware(hardwareVersion);
                    }
                })
                .onErrorResumeNext(Observable.<DashboardItem>empty());
    }

    /**
     * Emits one item per firmware result. A null firmware or a missing content id yields a hidden
     * placeholder of type 10.
     */
    final Observable<? extends DashboardItem> getAvailableFirmware(String hardwareVersion) {
        return firmwareProvider.getAvailableFirmware(hardwareVersion).flatMap(new Func1<Firmware, Observable<DashboardItem>>() {
            @Override
            public Observable<DashboardItem> call(Firmware firmware) {
                if (firmware == null || firmware.getContentId() == null) {
                    return Observable.just(new DashboardItem(10, false));
                }

                // The content id is persisted before the FirmwareItem is emitted, so it is stored
                // even if nobody consumes the item.
                firmwareProvider.persistContentId(firmware.getContentId());
                return Observable.just(new FirmwareItem(updateEvents, firmware.getVersion()));
            }
        });
    }

    /**
     * Emits a NotificationItem when the per-VIN counter in the private preferences is above zero,
     * otherwise a hidden placeholder of type 9. For a VIN "X", the key read is
     * UPDATED_CONTENT_SHARED_PREF_KEYX with a default of 0.
     */
    protected Observable<? extends DashboardItem> getContentUpdateNotification(final Context context, GarageVehicleProvider garageVehicleProvider, final Observer<DashboardItem> updateEvents) {
        return garageVehicleProvider.getGarageVehicle()
                .filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle car) {
                        return car != null;
                    }
                }).map(new Func1<GarageVehicle, DashboardItem>() {
                    @Override
                    public DashboardItem call(GarageVehicle car) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
                        LongPreference updatedContent = new LongPreference(sharedPreferences, UPDATED_CONTENT_SHARED_PREF_KEY + car.getVin(), 0L);
                        if (updatedContent.get() > 0) {
                            return new NotificationItem(updateEvents, car);
                        } else {
                            return new DashboardItem(9, false);
                        }
                    }
                });
    }

    /**
     * Null vehicles are filtered out, so with no vehicle this emits nothing at all, not the type 2
     * placeholder.
     */
    protected Observable<? extends DashboardItem> getLatestTrip(GarageVehicleProvider garageVehicleProvider, TripDataProvider tripDataProvider, Context context) {
        return garageVehicleProvider.getGarageVehicle()
                .filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle car) {
                        return car != null;
                    }
                }).flatMap(new Func1<GarageVehicle, Observable<DashboardItem>>() {
                    @Override
                    public Observable<DashboardItem> call(GarageVehicle car) {
                        return getDashboardItemForTrip(car);
                    }
                });
    }

    /**
     * A trip is shown only if it exists, was not dismissed for this vehicle and ended within 24
     * hours. Otherwise a hidden placeholder of type 2 is emitted.
     */
    protected Observable<DashboardItem> getDashboardItemForTrip(final GarageVehicle car) {
        // defaultIfEmpty turns "no trip" into a null value, so the flatMap still runs once and
        // emits the placeholder.
        return tripDataProvider.getLastTripForVehicle(car)
                .defaultIfEmpty((Trip) null)
                .flatMap(new Func1<Trip, Observable<DashboardItem>>() {
                    @Override
                    public Observable<DashboardItem> call(Trip trip) {
                        Timber.i("create dashboard item for last trip! %s", trip != null ? trip.getUserTripUUID() : "none");
                        if (trip != null && !tripDataProvider.isTripDismissed(context, car.getVehicleId(), trip) && !isLastTripOlderThan24h(trip)) {
                            return Observable.just(new LastTripItem(car, trip, updateEvents, eventStream));
                        } else {
                            return Observable.just(new DashboardItem(2, false));
                        }
                    }
                });
    }

    /**
     * Missing end address or end timestamp counts as old, so such trips are hidden. Example: an
     * end time of 1,000,000 ms plus 86,400,000 ms gives 87,400,000 ms; once the clock passes that
     * value, this returns true.
     */
    final boolean isLastTripOlderThan24h(Trip trip) {
        return trip == null || trip.getEndAddress() == null || trip.getEndAddress().getTimestamp() == null || trip.getEndAddress().getTimestamp().getMiliseconds()
                + TimeUnit.HOURS.toMillis(24L) < System.currentTimeMillis();
    }

    /**
     * Zips vehicle, garage and the first connection event into one GarageItem. zip emits only as
     * many items as its shortest source. A null garage passes null as the vehicle list.
     */
    protected Observable<? extends DashboardItem> getGarageItem(GarageVehicleProvider garageVehicleProvider, Observable<VehicleConnectionEvent> vehicleConnectionEventStream) {
        return Observable.zip(
                garageVehicleProvider.getGarageVehicle(),
                garageVehicleProvider.getGarage(),
                vehicleConnectionEventStream.first(),
                new Func3<GarageVehicle, Garage, VehicleConnectionEvent, GarageItem>() {
                    @Override
                    public GarageItem call(GarageVehicle car, Garage garage, VehicleConnectionEvent vehicleConnectionEvent) {
                        return new GarageItem(car, garage != null ? garage.getVehicles() : null, vehicleConnectionEvent,
                                DashboardItemsProvider.this);
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Retrieving garage item failed!");
            }
        }).onErrorResumeNext(Observable.<GarageItem>empty());
    }

    /**
     * Emits one DiagnosticItem per non-null vehicle, built from the most severe current error or,
     * without errors, from the latest health check.
     */
    public Observable<DashboardItem> getVehicleHealthStatus() {
        return garageVehicleProvider.getGarageVehicle()
                .filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle car) {
                        return car != null;
                    }
                })
                .flatMap(new Func1<GarageVehicle, Observable<DashboardStatus>>() {
                    @Override
                    public Observable<DashboardStatus> call(final GarageVehicle car) {
                        return errorProvider.getErrorsActualForVehicle(car.getVehicleId())
                                .defaultIfEmpty((List<Error>) null)
                                .flatMap(new Func1<List<Error>, Observable<DashboardStatus>>() {
                                    @Override
                                    public Observable<DashboardStatus> call(List<Error>
                                                                                    errors) {
                                        // keeps the error with the highest severity
                                        final AtomicReference<Error> reference = new AtomicReference<>();
                                        // A null or empty list leaves the reference null.
                                        if (errors != null && errors.size() != 0) {
                                            for (Error error : errors) {
                                                if (reference.get() == null) {
                                                    reference.set(error);
                                                } else {
                                                    // A later error replaces the kept one only when its
                                                    // severity ordinal is strictly higher, so ties keep
                                                    // the first. For ordinals 1, 3, 3, the first error
                                                    // with 3 is kept.
                                                    if (reference.get().getErrorEnumBySeverity().ordinal()
                                                            < error.getErrorEnumBySeverity()
                                                            .ordinal()) {
                                                        reference.set(error);
                                                    }
                                                }
                                            }
                                        } else {
                                            reference.set(null);
                                        }

                                        if (reference.get() == null) {
                                            // With no current error, the status uses the timestamp
                                            // of the latest health check and a null error.
                                            return errorProvider.getLatestHealthCheck(car.getVehicleId())
                                                    .map(new Func1<VehicleHealthCheck, DashboardStatus>() {
                                                        @Override
                                                        public DashboardStatus call(VehicleHealthCheck veh) {
                                                            return new DashboardStatus(veh
                                                                    .getTimestampMs(), reference
                                                                    .get());
                                                        }
                                                    });
                                        } else {
                                            // With an error, the status uses the timestamp of the
                                            // last occurrence of that error.
                                            return errorProvider.lastOfError(reference.get())
                                                    .map(new Func1<Error, DashboardStatus>() {
                                                        @Override
                                                        public DashboardStatus call(Error error) {
                                                            return new DashboardStatus(error.getTimestamp().getMiliseconds(),
                                                                    reference.get());
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.i(throwable, "Retrieving dashboard status failed!");
                    }
                })
                .map(new Func1<DashboardStatus, DashboardItem>() {
                    @Override
                    public DashboardItem call(DashboardStatus status) {
                        return new DiagnosticItem(status);
                    }
                })
                .defaultIfEmpty(
                        new DashboardItem(3, false))
                .onErrorResumeNext(Observable.<DashboardItem>empty());
    }

    /**
     * For each vehicle, emits the absolute fuel level first and then the percentage, because
     * concat subscribes to the second stream only after the first completes. Both values are cast
     * to int, dropping any fraction.
     */
    protected Observable<? extends DashboardItem> getFuelLevel() {
        return garageVehicleProvider.getGarageVehicle()
                .filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle car) {
                        return car != null;
                    }
                })
                .flatMap(new Func1<GarageVehicle, Observable<DashboardItem>>() {
                    @Override
                    public Observable<DashboardItem> call(final GarageVehicle car) {
                        return Observable.concat(vehicleStatusProvider.getFuelLevel(car.getVehicleId())
                                        .map(new Func1<FuelLevel, DashboardItem>() {
                                            @Override
                                            public DashboardItem call(FuelLevel fuelLevel) {
                                                return new FuelDashboardItem((int) fuelLevel.getFuelLevel());
                                            }
                                        })
                                , vehicleStatusProvider.getFuelLevelPercent(car.getVehicleId())
                                        .map(new Func1<FuelLevel, DashboardItem>() {
                                            @Override
                                            public DashboardItem call(FuelLevel fuelLevel) {
                                                return new FuelDashboardItem((int) fuelLevel.getFuelLevel(),
                                                        DiaxURI.FUEL_LEVEL_PERCENT);
                                            }
                                        })
                        );
                    }
                })
                .defaultIfEmpty(new DashboardItem(6, false));
    }

    public void onDestroy() {
        try {
            // Completing the subject first ends every getUpdateStream subscriber; after that,
            // items pushed through getUpdateStreamObserver are ignored.
            updateEvents.onCompleted();
            // drops the pending subscriptions without marking the composite as unsubscribed
            CompositeSubscription subscriptions = this.subscriptions;
            if (!subscriptions.unsubscribed) {
                Set<Subscription> pending;
                synchronized (subscriptions) {
                    // Checked again under the lock because another thread may have released the
                    // set between the outer check and here.
                    if (subscriptions.unsubscribed || subscriptions.subscriptions == null) {
                        return;
                    }
                    pending = subscriptions.subscriptions;
                    subscriptions.subscriptions = null;
                }
                CompositeSubscription.a(pending);
            }
        } catch (NullPointerException e) {
            // A NullPointerException here is logged rather than rethrown, so teardown never
            // crashes the caller.
            Timber.i(e, "DashboardItemsProvider leak possible");
        }
    }

    /**
     * Each case number matches the type of the hidden placeholder that the rebuilt stream emits (3
     * health, 2 trip, 6 fuel); case 1 rebuilds the garage item. Every subscription is kept in the
     * composite until onDestroy.
     */
    public void updateDashboardItem(int type) {
        switch (type) {
            case 3:
                subscriptions.add(getVehicleHealthStatus().subscribe(getUpdateStreamObserver()));
                break;
            case 2:
                subscriptions.add(getLatestTrip(garageVehicleProvider, tripDataProvider, context).subscribe(getUpdateStreamObserver()));
                break;
            case 1:
                subscriptions.add(getGarageItem(garageVehicleProvider, liveDataProvider.checkVehicleConnectionStatus()).subscribe(getUpdateStreamObserver()));
                break;
            case 6:
                subscriptions.add(getFuelLevel().subscribe(getUpdateStreamObserver()));
                break;
            default:
                // Any other type, including 5 and 7 passed by updateCarDashboardItems, is only
                // logged here.
                Timber.d("Skipping " + type + " type!");
        }
    }

    /**
     * Forwards each item into updateEvents. Errors are only logged and never passed on, so one
     * failing refresh does not terminate the shared update stream.
     */
    protected Observer<DashboardItem> getUpdateStreamObserver() {
        return new ShortObserver<DashboardItem>() {

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "Observer for update failed!");
            }

            @Override
            public void onNext(DashboardItem dashboardItem) {
                updateEvents.onNext(dashboardItem);
            }
        };
    }

    public GarageVehicleProvider getGarageVehicleProvider() {
        return garageVehicleProvider;
    }

    /**
     * Refreshes the garage item first, then the per-vehicle items.
     */
    public void updateAllDashboardItems() {
        updateDashboardItem(1);
        updateCarDashboardItems();
    }

    public Observable<ActivityCommand<DashboardAdapter, DashboardActivity>> getEventStream() {
        // asObservable hides the subject, so readers cannot push commands into it.
        return eventStream.asObservable();
    }

    public void updateCarDashboardItems() {
        updateDashboardItem(3);
        updateDashboardItem(2);
        updateDashboardItem(6);
        updateDashboardItem(5);
        updateDashboardItem(7);
    }
}
