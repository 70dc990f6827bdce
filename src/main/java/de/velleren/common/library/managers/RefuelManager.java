/*
 * Keeps refueling records in a local database and syncs them with a web service for the current
 * user. Local writes go through the refueling database service, and the vehicle overload of
 * getRefuelings reads them back as one flat list of month, day and refuel tiles for display. Sync
 * runs in two directions: the per-entry syncRefuelings sends one local change and stores the
 * server's reply, while the overload taking only a sync time downloads all of the user's
 * refuelings and merges them by revision and modification time. Every server call needs
 * accountManager to return a current user.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.RefuelingDatabaseService;
import de.velleren.common.library.managers.services.webservice.TriplogWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * The Refueling Manager
 */
public class RefuelManager extends BaseManager
{

    /**
     * Built in the constructor from the shared database, so refuelings are stored alongside the
     * other data the base manager's database service holds.
     */
    final RefuelingDatabaseService refuelingDatabaseService;
    private final TriplogWebService triplogWebService;
    private final AccountManager accountManager;

    public RefuelManager(final WebService webService, final DatabaseService databaseService, final Gson gson, final Context context,
                         final AccountManager accountManager, final MapManager mapManager, final GarageVehicleManager garageVehicleManager)
    {
        super(webService, databaseService, gson);

        // Wraps the same web service the base manager gets, so refueling requests share its
        // configuration.
        triplogWebService = new TriplogWebService(webService);

        refuelingDatabaseService = new RefuelingDatabaseService(databaseService.getDatabase());

        this.accountManager = accountManager;
    }

    /**
     * Static and independent of any manager instance; always opens the same private preferences
     * file.
     */
    public static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns the database service's list as it is, with no filtering of deleted entries and no
     * sorting.
     */
    public List<Refueling> getRefuelings()
    {
        return refuelingDatabaseService.getRefuelings();
    }

    /**
     * Runs its work synchronously on each subscription and emits exactly one value: null when the
     * database returns null or every refueling is deleted, otherwise the flattened tile list.
     */
    public Observable<List<TriplogTile>> getRefuelings(final String vehicleId)
    {

        return Observable.create(new Observable.OnSubscribe<List<TriplogTile>>()
        {
            @Override
            public void call(final Subscriber<? super List<TriplogTile>> subscriber)
            {

                List<Refueling> refuelings = refuelingDatabaseService.getRefuelings(vehicleId);

                if (refuelings == null)
                {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else
                {
                    // Orders by mileage, highest first. Day and month grouping below only compares
                    // neighbouring entries, so refuelings form one group only where they sit next
                    // to each other in this order.
                    Collections.sort(refuelings, new Comparator<Refueling>()
                        {
                            @Override
                            public int compare(Refueling  lhs, Refueling rhs)
                            {
                                // Example: mileages 100, 300, 200 sort to 300, 200, 100; equal
                                // mileages compare as 0 and keep no defined order between them.
                                return (lhs.getMileage() == rhs.getMileage() ? 0 : (lhs.getMileage() > rhs.getMileage() ? -1 : 1));
                            }
                        });

                    final Calendar currentDay = Calendar.getInstance();

                    final Calendar tileCal = Calendar.getInstance();
                    tileCal.setTimeInMillis(0);

                    List<TriplogTile> tripTiles = new LinkedList<>();
                    TriplogTile tripTile;
                    for (Refueling rf : refuelings)
                    {
                        // Deleted refuelings are dropped here, so they never reach a day or month
                        // tile.
                        if (!rf.isDeleted())
                        {
                            tripTile = (TriplogTile) new TriplogTileRefuel(null);
                            ((TriplogTileRefuel) tripTile).setRefueling(rf);
                            tripTiles.add(tripTile);
                        }
                    }
                    // Only the sorted list is emptied; the tiles still refer to the same refueling
                    // objects.
                    refuelings.clear();

                    // An all-deleted result is reported the same way as a null result from the
                    // database.
                    if (tripTiles.size() == 0)
                    {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } else
                    {
                        // TILE DAY
                        List<TriplogTileDay> dayTiles = new LinkedList<>();
                        List<TriplogTile> tripsOfDay = new LinkedList<>();
                        TriplogTileDay tileDay = null;
                        tileCal.setTimeInMillis(0);
                        // Both calendars start at the epoch, so the first refueling normally opens
                        // a new day at once.
                        currentDay.setTimeInMillis(0);
                        for (TriplogTile rf : tripTiles)
                        {
                            TriplogTileRefuel tripTileRefuel = (TriplogTileRefuel) rf;
                            tileCal.setTimeInMillis(tripTileRefuel.getRefueling().getTimestamp().getMiliseconds());
                            // Uses the default time zone. Example: refuelings on 5 March, 5 March,
                            // 4 March give two day tiles holding two and one refuel tiles.
                            if ((currentDay.get(Calendar.YEAR) != tileCal.get(Calendar.YEAR)) || (currentDay.get(Calendar.MONTH) != tileCal.get(Calendar.MONTH)) ||
                                (currentDay.get(Calendar.DAY_OF_MONTH) != tileCal.get(Calendar.DAY_OF_MONTH)))
                            {
                                // On the first day change tripsOfDay is still empty, so no empty
                                // day tile is added before the first group.
                                if (tripsOfDay.size() > 0)
                                {
                                    if (tileDay != null)
                                    {
                                        tileDay.setTrips(tripsOfDay);
                                    }
                                    // tileDay can be null here only if the first refuelings fell
                                    // on the epoch's calendar day; that null entry is skipped by
                                    // the month loop.
                                    dayTiles.add(tileDay);
                                    tripsOfDay = new LinkedList<>();
                                }
                                tileDay = new TriplogTileDay(null);
                                // Later refuelings are compared against this day rather than
                                // against the previous refueling.
                                currentDay.setTimeInMillis(tileCal.getTimeInMillis());
                            }
                            tripsOfDay.add(tripTileRefuel);
                        }
                        // Closes the last open group. The else branch covers the case where every
                        // refueling fell on the epoch's calendar day, so no day change was ever
                        // detected.
                        if (tileDay != null)
                        {
                            tileDay.setTrips(tripsOfDay);
                        } else
                        {
                            tileDay = new TriplogTileDay(null);
                            tileDay.setTrips(tripsOfDay);
                        }
                        dayTiles.add(tileDay);

                        // TILE MONTH
                        List<TriplogTileMonth> monthTrips = new LinkedList<>();
                        List<TriplogTile> daysOfMonth = new LinkedList<>();
                        TriplogTileDay day;
                        TriplogTileMonth triplogTileMonth = null;
                        // Starting at the epoch makes the first non-empty day open a new month,
                        // unless it lies in January 1970.
                        currentDay.setTimeInMillis(0);
                        for (TriplogTileDay dTile : dayTiles)
                        {
                            day = dTile ;
                            // Null entries and days without trips are skipped, so they never reach
                            // a month tile.
                            if (day != null && day.getTrips().size() != 0)
                            {
                                // The cast holds because the day loop puts only refuel tiles into
                                // days; the first trip's date stands for the whole day.
                                tileCal.setTimeInMillis(((TriplogTileRefuel) day.getTrips().get(0)).getRefueling().getTimestamp().getMiliseconds());
                                if ((currentDay.get(Calendar.YEAR) != tileCal.get(Calendar.YEAR)) || (currentDay.get(Calendar.MONTH) != tileCal.get(Calendar.MONTH)))
                                {
                                    if (daysOfMonth.size() > 0)
                                    {
                                        if (triplogTileMonth != null)
                                        {
                                            triplogTileMonth.setDays(daysOfMonth);
                                        }
                                        monthTrips.add(triplogTileMonth);
                                        daysOfMonth = new LinkedList<>();
                                    }
                                    triplogTileMonth = new TriplogTileMonth();
                                    currentDay.setTimeInMillis(tileCal.getTimeInMillis());
                                }
                                daysOfMonth.add(day);
                            }
                        }
                        // Closes the last month the same way the day loop closes its last day.
                        if(triplogTileMonth != null)
                        {
                            triplogTileMonth.setDays(daysOfMonth);
                        }else
                        {
                            triplogTileMonth = new TriplogTileMonth();
                            triplogTileMonth.setDays(daysOfMonth);
                        }
                        monthTrips.add(triplogTileMonth);

                        try
                        {
                            // Flattens in two passes: months followed by their days, then every
                            // entry followed by its trips if it is a day. Example: one month with
                            // days of two and one refuelings gives month, day, refuel, refuel,
                            // day, refuel.
                            List<TriplogTile> days = new LinkedList<>();
                            List<TriplogTile> trips = new LinkedList<>();
                            for (TriplogTile tt : monthTrips)
                            {
                                days.add(tt);
                                days.addAll(((TriplogTileMonth) tt).getDays());
                            }
                            for (TriplogTile dd : days)
                            {
                                trips.add(dd);
                                if (dd instanceof TriplogTileDay)
                                {
                                    trips.addAll(((TriplogTileDay) dd).getTrips());
                                }
                            }
                            subscriber.onNext(trips);
                            subscriber.onCompleted();
                        } catch (Exception exception)
                        {

                            // When this path fails, the exception is only logged, and the
                            // subscriber gets neither a value nor onCompleted.
                            Timber.i(exception, "Expand problem");
                        }
                    }
                }
            }
            });

    }

    public Observable<Status> deleteRefuelings()
    {
        // Acts on the server for the current user only; local rows are not touched here.
        return triplogWebService.deleteRefuelings(accountManager.getCurrentUser().getUserId());
    }

    /**
     * Picks the server call from the entry's state: deleted entries are deleted, a positive event
     * id means update, and a null or non-positive id means a new post. In every branch the current
     * user id is set on the entry before the call.
     */
    private Observable<Refueling> sendRefueling(final Refueling ref)
    {
        Observable<Refueling> result;

        if (ref.isDeleted())
        {
            Timber.d("TriplogWebService Sync refueling %s : DELETE", ref.getEventId());
            ref.setUserId(accountManager.getCurrentUser().getUserId()) ;
            result = triplogWebService.deleteRefueling(ref);
        } else
        {
            // The logged 1 or 2 marks whether the entry will be posted as new or sent as an
            // update.
            Timber.d("TriplogWebService Sync refueling %s : %s",
                ref.getEventId(), ref.getEventId() == null || ref.getEventId() <= 0 ? 1 : 2);

            ref.setUserId(accountManager.getCurrentUser().getUserId()) ;

            if ((ref.getEventId() !=null) && (ref.getEventId() > 0))
            {
                Timber.d("TriplogManager Sync Update");
                result = triplogWebService.updateRefueling(ref);
            }
            else
            {
                Timber.d("TriplogManager Sync New");
                result = triplogWebService.postRefueling(ref);
            }
        }

        return result;
    }


    public long updateTimestampSyncSamplesForRefueling(final Refueling rf, final long newSyncTime)
    {
        // Keyed by event id, so the refueling must already have one; returns the database
        // service's result unchanged.
        return refuelingDatabaseService.updateTimestampSyncSamplesForRefueling(rf.getEventId(), newSyncTime);
    }

    /**
     * Emits no items, only a terminal event. It completes when the insert reports a non-zero
     * result and fails with a NullPointerException when it reports 0. The insert is repeated on
     * every subscription.
     */
    public Observable<Long> saveRefueling(final Refueling refueling)
    {
        return Observable.create(new Observable.OnSubscribe<Long>()
        {
            @Override
            public void call(final Subscriber<? super Long> subscriber)
            {
                if (refuelingDatabaseService.addRefueling(refueling) == 0)
                {
                    subscriber.onError(new NullPointerException());
                }
                else
                {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Marks the refueling as deleted instead of removing it and stamps it as modified now. The row
     * is kept, so the next upload sync sends a delete for it.
     */
    public void deleteRefueling(final Refueling refuel)
    {
        refuel.setDeleted(true);
        refuel.setModified(new Timestamp());
        refuelingDatabaseService.addRefueling(refuel);
    }

    public Observable<Integer> deleteAllRefuelingsByVid(final String vid)
    {
        // Delegates directly; the count and the time of the deletion come from the database
        // service's observable.
        return refuelingDatabaseService.deleteAllRefuelingsByVid(vid);
    }

    public Observable<Boolean> syncRefuelings(final Refueling refueling, final long newSyncTime)
    {
        Timber.i("Sync refueling: %s", refueling.getEventId());
        Timber.d("RefuelManager Sync refueling %s [%s %s]", refueling.getTimestampSync() >= newSyncTime, refueling.getTimestampSync(), newSyncTime);
        // Only entries changed since the last sync are sent, deleted ones only when the server
        // knows them. Everything else counts as already in sync and yields true.
        if(refueling.getTimestampSync() < newSyncTime && (!refueling.isDeleted() || refueling.getEventId() != null))
        {
            // A refueling without an event id, or a deleted one, is removed locally once the server
            // has answered. The server's answer to an upload, which is stored in the mapped step,
            // then takes its place.
            final Refueling localRefueling = refueling.getEventId() == null || refueling.isDeleted() ? refueling : null;
            // The mapping runs once the server answers; an error from the request passes through
            // without touching the database.
            return sendRefueling(refueling).map(new Func1<Refueling, Boolean>()
            {
                @Override
                public Boolean call(final Refueling refueling)
                {
                    if (localRefueling != null)
                    {
                        refuelingDatabaseService.deleteRefueling(localRefueling);
                        if (localRefueling.isDeleted())
                        {
                            // A deleted entry is finished once its local row is gone; the server
                            // reply is not stored.
                            return true;
                        }
                    }
                    // The server's reply, not the local object, gets the new sync time. Later
                    // calls with the same time then take the up-to-date branch, because
                    // timestampSync is no longer below newSyncTime.
                    refueling.setTimestampSync(newSyncTime);
                    long updatedCount = refuelingDatabaseService.addRefueling(refueling);

                    Timber.i("sync updated count: %s newSyncTime: %s modified %s", updatedCount, newSyncTime, refueling.getTimestampSync());
                    // Success means the store wrote at least one row. Example: newSyncTime 1000,
                    // stored sync 900, event id 42, not deleted: an update is sent and the reply
                    // is stored with sync time 1000.
                    return updatedCount > 0;
                }
            });

        }
        else
        {
            Timber.i("sync already up-to-date");

            return Observable.just(true);
        }
    }

    public Observable<Boolean> syncRefuelings(final long newSyncTime)
    {
        // Downloads every refueling of the current user and merges each one into the database. The
        // result is true only if no single write reported 0.
        return triplogWebService.getRefuelings(this.accountManager.getCurrentUser().getUserId()).map(new Func1<Refueling[], Boolean>()
        {

            @Override
            public Boolean call(final Refueling[] refuelings)
            {
                boolean success = true;
                Timber.i("refuelings from WS to sync");
                for(Refueling refueling : refuelings)
                {

                    Timber.i("vehicle id from refuel: %s", refueling.getEventId());
                    long result = 0;
                    Timber.d("[WS] RefuelManager refueling %s", refueling.isDeleted());
                    // Removed locally whether or not a local copy exists, and always counted as
                    // successful.
                    if (refueling.isDeleted())
                    {
                        refuelingDatabaseService.deleteRefueling(refueling);
                        result =  1;
                        Timber.i("refueling %s from WS to sync delete: %s", refueling.getEventId(), result);
                    }
                    else
                    {
                        // Looked up by the server's event id; null means the entry is unknown
                        // locally.
                        Refueling revisionFromDb = refuelingDatabaseService.getRefueling(refueling.getEventId());
                        Timber.d("[DB] RefuelManager refueling liters %s rev %s modified %s",
                            revisionFromDb != null ? revisionFromDb.getLiters() : 0,
                            revisionFromDb != null ? revisionFromDb.getRev() : 0,
                            revisionFromDb != null ? revisionFromDb.getModified().getMiliseconds() : 0);
                        Timber.d("[WS] RefuelManager refueling liters %s rev %s modified %s",
                                refueling.getLiters(), revisionFromDb != null ? revisionFromDb.getRev() :  "revisionFromDbIsNull", refueling.getComparableTimestamp());
                        // The server copy wins if its revision is higher or its comparable
                        // timestamp is later than the local modified time in milliseconds.
                        // Example: revision 3 against a local 2 overwrites; with equal revisions,
                        // a timestamp of 5000 against a local 4000 also overwrites.
                        if ((revisionFromDb != null) && ((refueling.getRev() > revisionFromDb.getRev()) ||
                                                         (refueling.getComparableTimestamp() > revisionFromDb.getModified().getMiliseconds())))
                        {
                            // Stamping the sync time keeps the per-entry upload sync from sending
                            // this entry straight back.
                            refueling.setTimestampSync(newSyncTime);
                            result = refuelingDatabaseService.addRefueling(refueling);
                            Timber.i("refueling %s from WS to sync update: %s", refueling.getEventId(), result);
                        }
                        else
                        {
                            // New entries from the server are inserted without setting the sync
                            // time. When the local copy is not older, nothing is written and the
                            // entry counts as in sync.
                            if (revisionFromDb == null)
                            {
                                result = refuelingDatabaseService.addRefueling(refueling);
                                Timber.i("refueling %s from WS to sync insert: %s", refueling.getEventId(), result);
                            }
                            else
                            {
                                result = 1;
                            }

                        }
                    }
                    // A failed write marks the whole run as failed, but the loop still processes
                    // the remaining refuelings.
                    if (result == 0)
                    {
                        success = false;
                    }
                    Timber.i("status of sync: %s for refueling: %s", success, refueling.getEventId());
                }
                return success;
            }
        });
    }
}
