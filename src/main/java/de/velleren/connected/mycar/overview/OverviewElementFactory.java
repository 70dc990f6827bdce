/*
 * Builds the cards for a vehicle overview screen as one reactive stream. getStatusElements takes
 * each non-null garage vehicle and merges, via mergeAllElements, independent sources: a token
 * refresh, a filter card, reminders, check summaries, services, and an ordered chain that syncs
 * DTCs, then reads current issues, then fixed errors. Most sources log and swallow their own
 * failures, while getReminders, getFilter and getServices do not, so a failure there reaches the
 * merged stream. The constructor also starts a background reminder-update subscription that stays
 * alive until dispose is called. eventStream is shared with the filter and no-error cards and is
 * exposed through getEventsStream.
 */
package de.velleren.connected.mycar.overview;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.dongle.dtc.IdentifixFunc;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.carhealth.Identifix;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.connected.mycar.overview.commands.ActivityCommand;
import de.velleren.connected.mycar.overview.elements.CheckOkElement;
import de.velleren.connected.mycar.overview.elements.ErrorElement;
import de.velleren.connected.mycar.overview.elements.ErrorHeaderElement;
import de.velleren.connected.mycar.overview.elements.FilterElement;
import de.velleren.connected.mycar.overview.elements.FixedErrorElement;
import de.velleren.connected.mycar.overview.elements.NoErrorsElement;
import de.velleren.connected.mycar.overview.elements.NoServiceElement;
import de.velleren.connected.mycar.overview.elements.ReminderElement;
import de.velleren.connected.mycar.overview.elements.ServiceElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;
import de.velleren.connected.reminders.ReminderUpdateMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.operators.OperatorDebounceWithTime;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

import timber.log.Timber;

public class OverviewElementFactory {

    protected final GarageVehicleProvider garageVehicleProvider;
    protected final ErrorProvider errorProvider;
    protected final ReminderProvider reminderProvider;

    /**
     * Passed to every FilterElement and NoErrorsElement built here; as a PublishSubject it only
     * delivers commands emitted after a subscriber has joined.
     */
    protected final Subject<ActivityCommand, ActivityCommand> eventStream = PublishSubject.create();

    /**
     * Sorts errors in DTC list in the DESCending order by timestamps.
     */
    public static final Comparator<Error> ERROR_COMPARATOR_BY_TIME_DESC = new Comparator<Error>() {
        @Override
        public int compare(Error lhs, Error rhs) {
            // Newer first: timestamps 2000 and 1000 give -1, so 2000 sorts ahead; explicit
            // comparisons avoid casting a long difference to int.
            return lhs.getTimestamp().getMiliseconds() > rhs.getTimestamp().getMiliseconds() ? -1 :
                (
                    lhs.getTimestamp().getMiliseconds() <
                        rhs
                            .getTimestamp().getMiliseconds() ? 1
                        : 0
                );
        }
    };
    public static final Comparator<Error> DTC_ERROR_COMPARATOR_BY_SEVERITY_DESC = new Comparator<Error>() {
        @Override
        public int compare(Error lhs, Error rhs) {
            // Entries whose severity enum has the larger ordinal sort first; equal ordinals
            // compare as 0.
            return lhs.getErrorEnumBySeverity().ordinal() > rhs.getErrorEnumBySeverity().ordinal() ? -1 : (lhs
                .getErrorEnumBySeverity().ordinal() < rhs.getErrorEnumBySeverity().ordinal() ? 1 : 0);
        }
    };

    /**
     * Sorts reminders in the displayed date ASC order. Top is the nearest.
     */
    public static final Comparator<Reminder> REMINDER_COMPARATOR_ASC = new Comparator<Reminder>() {
        @Override
        public int compare(Reminder lhs, Reminder rhs) {
            // Smaller displayed date sorts first, e.g. 10 before 20.
            return lhs.getDisplayedDate() < rhs.getDisplayedDate() ? -1
                : (lhs.getDisplayedDate() > rhs.getDisplayedDate() ? 1 : 0);
        }
    };

    /**
     * Supplies the current user id for health-check queries and the active-token call that is
     * merged into every overview.
     */
    private final AccountDataProvider mAccountDataProvider;

    public OverviewElementFactory(GarageVehicleProvider garageVehicleProvider,
                            ErrorProvider errorProvider, ReminderProvider reminderProvider, ReminderUpdateMonitor reminderUpdateMonitor, AccountDataProvider accountDataProvider) {
        this.garageVehicleProvider = garageVehicleProvider;
        this.errorProvider = errorProvider;
        this.reminderProvider = reminderProvider;
        mAccountDataProvider = accountDataProvider;
        // The update chain starts only 10 s after subscribing and is debounced by 1 s on the
        // computation scheduler; failures are logged and turned into completion, and the resulting
        // subscription is kept in reminderUpdates for dispose.
        reminderUpdates = reminderUpdateMonitor
            .updateReminders()
            .delaySubscription(10, TimeUnit.SECONDS)
            .lift(new OperatorDebounceWithTime<>(1, TimeUnit.SECONDS, Schedulers.computation()))
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    Timber.i(e, "Reminder update process failed!");
                }
            })
            .onErrorResumeNext(Observable.empty())
            .subscribeOn(Schedulers.computation())
            .subscribe(new ErrorObserver("overview status factory reminder update"));
    }



    /**
     * Null vehicles are dropped. Because flatMap is used, a new vehicle emission adds its cards
     * alongside those of earlier ones rather than replacing them. Work is subscribed on io,
     * delivered on the main thread and buffered under backpressure.
     */
    public Observable<StatusElement> getStatusElements() {
        return garageVehicleProvider.getGarageVehicle()
            .filter(new Func1<GarageVehicle, Boolean>() {
                @Override
                public Boolean call(GarageVehicle garageVehicle) {
                    return garageVehicle != null;
                }
            })
            .flatMap(new Func1<GarageVehicle, Observable<? extends StatusElement>>() {
                @Override
                public Observable<? extends StatusElement> call(GarageVehicle garageVehicle) {
                    return mergeAllElements(garageVehicle);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureBuffer();
    }

    /**
     * One filter card per vehicle, holding eventStream so its commands reach getEventsStream
     * subscribers.
     */
    protected Observable<? extends StatusElement> getFilter() {
        return Observable.just(new FilterElement(eventStream));
    }

    /**
     * Returns list of all overview cards.
     *
     * @param garageVehicle vehicle that should be listed by the system
     * @return composite result of all external calls
     */
    protected Observable<? extends StatusElement> mergeAllElements(GarageVehicle garageVehicle) {
        // Read once per vehicle emission and shared by the health-check and summary queries below.
        String userId = mAccountDataProvider.getCurrentUserQuick().getUserId();
        // merge interleaves cards in arrival order. concat makes the current-issue read wait until
        // the DTC sync completes, and the fixed-error read wait until current issues complete, so
        // both reads follow the sync.
        return Observable.merge(
            refreshingTokenWrapper(),
            getFilter(),
            getReminders(garageVehicle.getVehicleId()),
            getChecksSummaries(garageVehicle.getVehicleId(), userId),
            Observable.concat(
                syncDtc(garageVehicle),
                getCurrentIssues(garageVehicle.getVehicleId(), userId),
                getFixedDtc(garageVehicle.getVehicleId())),
            getServices(garageVehicle.getVehicleId()));
    }

    /**
     * Triggers the active-token call purely for its side effect: tokens are discarded and any
     * failure becomes an empty completion, so no card is produced.
     */
    protected Observable<StatusElement> refreshingTokenWrapper() {
        return mAccountDataProvider.callActiveToken()
            .flatMap(new Func1<Token, Observable<StatusElement>>() {
                @Override
                public Observable<StatusElement> call(Token token) {
                    return Observable.empty();
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends StatusElement>>() {
                @Override
                public Observable<? extends StatusElement> call(Throwable throwable) {
                    return Observable.empty();
                }
            });
    }

    /**
     * Failure is logged and replaced by completion before the flatMap, and every SyncStatus maps
     * to nothing; only the completion matters, because it lets the concat in mergeAllElements move
     * on.
     */
    private Observable<StatusElement> syncDtc(GarageVehicle garageVehicle) {
        return errorProvider.syncDtcs(garageVehicle, getIdentifixFunc())
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.i(throwable, "Errors sync failed");
                }
            })
            .onErrorResumeNext(Observable.empty())
            .flatMap(new Func1<SyncStatus, Observable<StatusElement>>() {
                @Override
                public Observable<StatusElement> call(SyncStatus syncStatus) {
                    return Observable.empty();
                }
            });
    }

    /**
     * Returns empty for every code; subclasses can override it to supply lookups to syncDtcs.
     */
    protected IdentifixFunc getIdentifixFunc() {
        return new IdentifixFunc() {
            @Override
            public Observable<Identifix[]> getIdentifix(String code) {
                return Observable.empty();
            }
        };
    }

    /**
     * Returns current errors detected in the car based on synced and persisted data.
     */
    protected Observable<StatusElement> getCurrentIssues(final String vehicleId, final String userId) {
        // Both sources default to null when empty, so zip still gets a pair. No errors and no
        // check gives no card. No errors but a check gives a check-OK card. Otherwise it gives a
        // header plus one ErrorElement per error.
        return Observable.zip(
            this.errorProvider.getLatestHealthCheck(vehicleId, userId).defaultIfEmpty((VehicleHealthCheck) null),
            this.errorProvider.getErrorsActualForVehicle(vehicleId).defaultIfEmpty((List<Error>) null),
            new Func2<VehicleHealthCheck, List<Error>, Observable<StatusElement>>() {
                @Override
                public Observable<StatusElement> call(VehicleHealthCheck healthCheck, final List<Error> errors) {
                    Observable<StatusElement> statusElementObservable;
                    if (errors == null || errors.size() == 0) {
                        if (healthCheck == null) {
                            statusElementObservable = Observable.empty();
                        } else {
                            statusElementObservable = assembleCheckOkStatus(vehicleId, healthCheck.getTimestampMs(), userId);
                        }
                    } else {
                        // Sorts the provider's list in place, so the ErrorElements follow severity
                        // order.
                        Collections.sort(errors, DTC_ERROR_COMPARATOR_BY_SEVERITY_DESC);

                        // The header's position relative to the error cards depends on when
                        // lastOfError emits, since merge forwards whichever arrives first.
                        statusElementObservable = Observable.merge(
                            errorProvider.lastOfError(getLatestError(errors)).map(new Func1<Error, StatusElement>() {
                                @Override
                                public StatusElement call(Error error) {
                                    // The header shows the total error count and the timestamp of
                                    // the error that lastOfError returns for the newest error.
                                    return new ErrorHeaderElement(errors.size(), error.getTimestamp().getMiliseconds());
                                }
                            }),
                            Observable.from(errors).map(new Func1<Error, StatusElement>() {
                                @Override
                                public StatusElement call(Error error) {
                                    return new ErrorElement(error);
                                }
                            })
                        );
                    }
                    return statusElementObservable;
                }
            }).flatMap(new Func1<Observable<StatusElement>, Observable<StatusElement>>() {
                @Override
                public Observable<StatusElement> call(Observable<StatusElement> statusElementObservable) {
                    return statusElementObservable;
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.i(throwable, "Retrieving vehicle health status failed!");
                }
            })
            .onErrorResumeNext(Observable.empty());
    }

    /**
     * Requires a non-empty list, because get(0) throws on empty input. The strict > keeps the
     * earliest index on ties: timestamps [5, 9, 9] return the element at index 1.
     */
    static Error getLatestError(List<Error> errors) {
        Error latest = errors.get(0);
        int errorsSize = errors.size();

        //iterate over all, if another error is younger than the current saved it becomes the new latest
        for(int i = 1; i<errorsSize; i++){
            latest = errors.get(i).getTimestamp().getMiliseconds() > latest.getTimestamp().getMiliseconds()? errors.get(i) : latest;
        }

        return latest;
    }

    /**
     * The cutoff is the first fixed error's time, or -1 when there are none. Checks are scanned
     * from the last index back, and the first one at or after the cutoff supplies the second
     * timestamp. With cutoff 1000 and checks [3000, 2000, 500], index 2 fails and index 1 gives
     * 2000. With -1, the last check always matches. If none match, the current time is used.
     */
    final Observable<StatusElement> assembleCheckOkStatus(final String vehicleId, final Long lastCheck, final String userId) {
        return errorProvider.getErrorsFixedForVehicle(vehicleId).flatMap(new Func1<List<Error>, Observable<StatusElement>>() {
            @Override
            public Observable<StatusElement> call(final List<Error> dtcErrors) {
                return errorProvider.getHealthChecks(vehicleId, userId).map(new Func1<List<VehicleHealthCheck>, StatusElement>() {
                    @Override
                    public StatusElement call(List<VehicleHealthCheck> vehicleChecks) {
                        long timestamp = dtcErrors == null || dtcErrors.size() == 0 ? -1 :
                            dtcErrors.get(0).getTimestamp().getMiliseconds();
                        for (int j = vehicleChecks.size() - 1; j >= 0; j--) {
                            if (vehicleChecks.get(j).getTimestampMs() >= timestamp) {
                                return new CheckOkElement(lastCheck, vehicleChecks.get(j).
                                    getTimestampMs());
                            }
                        }
                        return new CheckOkElement(lastCheck, System.currentTimeMillis());
                    }
                });
            }
        });
    }

    /**
     * Method tries to assemble list of check summaries with possible groups of checks without any errors. Error is
     * considered as one detected in the day.
     *
     * @param vehicleId vehicle id
     * @return list of summaries to display.
     */
    protected Observable<StatusElement> getChecksSummaries(final String vehicleId, String userId) {
        // Empty check lists are filtered out, so zip emits nothing for them, while a missing error
        // list defaults to null. Each combined result is a stream of summary cards, which
        // getFlatFunc flattens.
        return Observable.zip(
            this.errorProvider.getHealthChecks(vehicleId, userId).filter(new Func1<List<VehicleHealthCheck>, Boolean>() {
                @Override
                public Boolean call(List<VehicleHealthCheck> vehicleHealthChecks) {
                    return vehicleHealthChecks.size() > 0;
                }
            }), this.errorProvider.getAllErrorsByVehicle(vehicleId).defaultIfEmpty((List<Error>) null),
            getCheckSummariesCombineFunction()).flatMap(getFlatFunc())
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.i(throwable, "Creation of the summaries failed!");
                }
            })
            .onErrorResumeNext(Observable.empty());
    }

    protected Func2<List<VehicleHealthCheck>, List<Error>, Observable<? extends StatusElement>>
    getCheckSummariesCombineFunction() {
        return new Func2<List<VehicleHealthCheck>, List<Error>, Observable<? extends StatusElement>>() {
            @Override
            public Observable<? extends StatusElement> call(final List<VehicleHealthCheck> vehicleChecks, final List<Error> dtcErrors) {

                // The upstream filter guarantees vehicleChecks is non-empty here, so get(0) is
                // valid; all checks become a single no-error card.
                if (dtcErrors == null || dtcErrors.size() == 0) {
                    return Observable.just(new NoErrorsElement(vehicleChecks, vehicleChecks.get(0).getTimestampMs(), eventStream));
                }

                // Errors are sorted newest first in place. The walk below moves a single index
                // forward through vehicleChecks, which is never sorted here, so it groups checks
                // correctly only when they are already ordered newest first.
                Collections.sort(dtcErrors, ERROR_COMPARATOR_BY_TIME_DESC);

                return Observable.create(new Observable.OnSubscribe<StatusElement>() {
                    @Override
                    public void call(Subscriber<? super StatusElement> subscriber) {
                        int checksCount = vehicleChecks.size();
                        int dtcCount = dtcErrors.size();
                        int i = 0;
                        // For each error, this consumes the remaining checks newer than that error
                        // and keeps only those taken more than 24 h after it; a group is emitted
                        // only if something was kept. Trace in hours, with errors at 100 and 10
                        // and checks at 130, 110, 50, 5. Error 100 keeps 130 and drops 110 (86 <
                        // 100). Error 10 keeps 50. The trailing block then emits [5].
                        for (int c = 0; c < dtcCount; c++) {
                            List<VehicleHealthCheck> emptyChecksSummary = new ArrayList<>();
                            while (i < checksCount && vehicleChecks.get(i).getTimestampMs() > dtcErrors.get(c).getTimestamp().getMiliseconds()) {
                                if (!isErrorInLast24h(dtcErrors.get(c), vehicleChecks.get(i))) {
                                    emptyChecksSummary.add(vehicleChecks.get(i));
                                }
                                i++;
                            }
                            if (emptyChecksSummary.size() > 0) {
                                StatusElement element = new NoErrorsElement(emptyChecksSummary,
                                    emptyChecksSummary.get(0).getTimestampMs(), eventStream);
                                subscriber.onNext(element);
                            }
                        }
                        // Checks older than the oldest error form one final group, with no 24-hour
                        // filtering.
                        if (i < checksCount) {
                            List<VehicleHealthCheck> emptyChecksSummary = new ArrayList<>();
                            while (i < checksCount) {
                                emptyChecksSummary.add(vehicleChecks.get(i));
                                i++;
                            }
                            StatusElement element = new NoErrorsElement(emptyChecksSummary,
                                emptyChecksSummary.get(0).getTimestampMs(), eventStream);
                            subscriber.onNext(element);
                        }
                        // All groups are pushed synchronously during subscription before
                        // completing.
                        subscriber.onCompleted();
                    }
                });
            }
        };
    }

    /**
     * True if the error happened less than one day before the check.
     */
    static boolean isErrorInLast24h(Error error, VehicleHealthCheck vehicleHealthChecks) {
        // 86400000 ms is 24 h. The method also returns true when the error is later than the
        // check: with a check at 100000000, any error after 13600000 counts.
        long defferencTime = vehicleHealthChecks.getTimestampMs() - 86400000L;
        return defferencTime < error.getTimestamp().getMiliseconds();
    }

    /**
     * Identity function used by getChecksSummaries to flatten the zipped stream of streams.
     */
    private Func1<Observable<? extends StatusElement>, Observable<? extends StatusElement>> getFlatFunc() {
        return new Func1<Observable<? extends StatusElement>,
            Observable<? extends StatusElement>>() {
            @Override
            public Observable<? extends StatusElement> call(Observable<? extends StatusElement>
                                                                summaries) {
                return summaries;
            }
        };
    }

    protected Observable<StatusElement> getReminders(String vehicleId) {
        // One ReminderElement per emitted list. A non-null list is sorted in place, nearest date
        // first, while a null list is passed on unsorted. Failures here are not caught and reach
        // the merged overview.
        return this.reminderProvider.callReminders(vehicleId).map(new Func1<List<Reminder>, StatusElement>() {
            @Override
            public StatusElement call(List<Reminder> reminderList) {
                if (reminderList != null)
                    Collections.sort(reminderList, REMINDER_COMPARATOR_ASC);
                return new ReminderElement(reminderList);
            }
        });
    }

    protected Observable<? extends StatusElement> getServices(String vehicleId) {
        // A non-empty list yields a service card with the inspection drawable, and a null or empty
        // list yields NoServiceElement. Failures are not caught here.
        return this.reminderProvider.callServices(vehicleId).flatMap(
            new Func1<List<Reminder>, Observable<? extends StatusElement>>() {
                @Override
                public Observable<? extends StatusElement> call(List<Reminder> reminders) {
                    return reminders != null && reminders.size() > 0 ? Observable.just(
                        new ServiceElement(de.velleren.common.R.drawable.service_inspektion))
                        : Observable.just(new NoServiceElement());
                }
            });
    }

    protected Observable<StatusElement> getFixedDtc(final String vehicleId) {
        // Null or empty lists produce nothing, and each fixed error becomes its own card in list
        // order. Failures are logged and end this source quietly, which also ends the concat chain
        // in mergeAllElements.
        return this.errorProvider.getErrorsFixedForVehicle(vehicleId).filter(new Func1<List<Error>, Boolean>() {
            @Override
            public Boolean call(List<Error> errors) {
                return errors != null && errors.size() > 0;
            }
        }).flatMap(new Func1<List<Error>, Observable<Error>>() {
            @Override
            public Observable<Error> call(List<Error> errors) {
                return Observable.from(errors);
            }
        }).map(new Func1<Error, StatusElement>() {
            @Override
            public StatusElement call(Error error) {
                return new FixedErrorElement(error);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.i(throwable, "Retrieving fixed dtc failed!");
            }
        }).onErrorResumeNext(Observable.empty());
    }

    /**
     * Typed as Observable, so callers see only the receiving side of the shared subject.
     */
    public Observable<ActivityCommand> getEventsStream() {
        return eventStream;
    }

    /**
     * Assigned in the constructor; dispose nulls it.
     */
    private Subscription reminderUpdates;

    /**
     * Stops only the reminder-update chain, not the card streams or eventStream. A second call
     * throws NullPointerException because the field is already null.
     */
    public void dispose() {
        reminderUpdates.unsubscribe();
        reminderUpdates = null;
    }
}
