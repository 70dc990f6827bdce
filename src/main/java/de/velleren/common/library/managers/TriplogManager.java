/*
 * Builds the timeline of trips and refuelings for a vehicle and keeps trips and their sensor
 * samples in step between a local database and a web service, mostly through RxJava observables
 * that do their work when subscribed. The timeline methods read rows, sort them newest first,
 * group them into day and month tiles and flatten the result into one list for display. Trip
 * completion fills a trip's distance, mileages, times, speed and costs from its stored samples,
 * saves it and records mileage entries; sending a trip runs that completion first for trips
 * without a server id. Sync methods write server trips into the database and then download again
 * the samples whose stored count differs, with last-sync times kept in one shared preferences
 * file. Address lookups turn start and end coordinates into text through the map manager and write
 * it back into the trip row.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.mileageCalculation.MileageCalculationManager;
import de.velleren.common.library.managers.mileage.MileageManager;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.RefuelingDatabaseService;
import de.velleren.common.library.managers.services.databaseservice.TripDatabaseService;
import de.velleren.common.library.managers.services.webservice.TriplogWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.managers.triplog.TriplogManagerComponent;
import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.CurrencyValue;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.SamplesRequest;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.misc.Count;
import de.velleren.common.library.model.trip.Address;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripResponse;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.model.trip.TriplogModel;
import de.velleren.common.library.model.triplog.StatusWithUUIDs;
import de.velleren.common.library.model.triplog.TripSampleListResponse;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMissing;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.common.library.model.triplog.TriplogTileTrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.operators.OperatorToObservableList;

import timber.log.Timber;

/***
 * The TriplogManager manages the triplog with the trips from the local database and the
 * triplog web service. It takes care of trips and refuelings.
 * The manager works with the trip samples and provides functionalities to calculate trips and
 * to find their start and end addresses.
 * Also the synchronizing of trips and trip samples between the local storage and the
 * webservice is managed by the TriplogManager.
 */
public class TriplogManager extends BaseManager{

    /**
     * Filled by the component injection in the constructor, not by a constructor argument; endTrip
     * reads the latest mileage through it and stores new mileage entries with it.
     */
    @Inject
    MileageManager mMileageManager;

    /**
     * Both database services below are built on the same database handle, taken from the
     * DatabaseService given to the constructor.
     */
    final RefuelingDatabaseService refuelingDatabaseService;
    final TripDatabaseService tripDatabaseService;
    /**
     * Wraps the shared WebService; the server calls in this class for trips, samples and counts go
     * through it.
     */
    final TriplogWebService triplogWebService;
    final AccountManager accountManager;
    final GarageVehicleManager garageVehicleManager;
    final Context context;
    /**
     * Used only by findAddress to turn coordinates into address lines.
     */
    private final MapManager mapManager;
    /**
     * Creates a triplog manager
     * @param webService Webservice instance to be used to call Services
     * @param databaseService Database instance to be used to access locally stored data
     * @param gson Json parser to be used to parse objects from and to json.
     * @param context Context to access resources
     * @param accountManager Instance to be used to manage accounts
     * @param mapManager Map manager instance
     * @param garageVehicleManager Garage vehicle manager instance
     */
    public TriplogManager(WebService webService, DatabaseService databaseService, Gson gson, Context context, AccountManager accountManager, MapManager mapManager, GarageVehicleManager garageVehicleManager) {
        super(webService, databaseService, gson);

        // Injection runs before the other fields are assigned and fills the annotated mileage
        // manager, so endTrip can use it on any instance built through this constructor.
        TriplogManagerComponent.Producer.produce(LibraryModule.getInstance()).inject(this);

        triplogWebService = new TriplogWebService(webService);
        tripDatabaseService = new TripDatabaseService(databaseService.getDatabase());
        refuelingDatabaseService = new RefuelingDatabaseService(databaseService.getDatabase());
        this.accountManager = accountManager;
        this.mapManager = mapManager;
        this.garageVehicleManager = garageVehicleManager;
        this.context = context;
    }

    /**
     * Sync timestamps for trips and samples and the stored current vehicle id are all read through
     * this one private preferences file, so getTripsWithAccess, syncTrips, getNewTripSamples and
     * getLastTripForCurrentVehicle share the same instance.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    }


    /**
     * Retrieves refueling data and creates a list with user friendly timeline item
     * @return a observable wrapping the list refueling items
     */
    public Observable<List<TriplogTile>> getRefuelings(final String vehicleId) {
        // The database is read when the observable is subscribed, not when this method is called,
        // and on whatever scheduler the caller subscribes on.
        return Observable.create(new Observable.OnSubscribe<List<TriplogTile>>() {
            @Override
            public void call(final Subscriber<? super List<TriplogTile>> subscriber) {
                List<Refueling> trips = refuelingDatabaseService.getRefuelings(vehicleId);
                // A null list from the database emits a single null value and completes; an empty
                // list runs through the whole method and emits an empty timeline.
                if (trips == null){
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                // Orders newest first: a later comparable timestamp sorts earlier, and on equal
                // timestamps the higher mileage comes first, so two refuelings at the same time
                // with mileages 52,000 and 51,000 stay in that order.
                Collections.sort(trips, new Comparator<Refueling>() {
                    @Override
                    public int compare(Refueling refueling, Refueling refueling2) {
                        int retVal = -1; // descending order
                        if (refueling.getComparableTimestamp() == refueling2.getComparableTimestamp()) {
                            if (refueling.getMileage() == refueling2.getMileage()) {
                                retVal = 0;
                            } else if (refueling.getMileage() > refueling2.getMileage() ) {
                                retVal = -1;
                            } else {
                                retVal = 1;
                            }
                        } else if (refueling.getComparableTimestamp() > refueling2.getComparableTimestamp()) {
                            retVal = -1;
                        } else {
                            retVal = 1;
                        }
                        return retVal;
                    }
                });
                // Both calendars use the device's default time zone, so day and month grouping
                // follows local dates. currentDate starts at epoch zero so that the first
                // refueling normally differs from it and opens a new day.
                Calendar dayDate = Calendar.getInstance();
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTimeInMillis(0);

                List<TriplogTileRefuel> refuelList = new LinkedList<TriplogTileRefuel>();
                for (Refueling refueling: trips) {
                    // Deleted refuelings stay in the database but are left out of the timeline
                    // here.
                    if (!refueling.isDeleted()) {
                        TriplogTileRefuel refuel = new TriplogTileRefuel(null);
                        refuel.setRefueling(refueling);
                        refuelList.add(refuel);
                    }
                }
                // Clears the list returned by the database service once its entries are wrapped;
                // from here on only refuelList is used.
                trips.clear();
                TriplogTileDay tripDayItem = null;
                List<TriplogTileDay> dayList = new LinkedList<TriplogTileDay>();

                dayDate.setTimeInMillis(0);

                currentDate.setTimeInMillis(0);
                List<TriplogTile> tripLeekInDay = new LinkedList<TriplogTile>();
                for (TriplogTile trip: refuelList) {
                    dayDate.setTimeInMillis(((TriplogTileRefuel)trip).getRefueling().getTimestamp().getMiliseconds());
                    // Because the list is sorted newest first, items of the same date are
                    // adjacent, so comparing each item with the date of the running day is enough:
                    // any change of year, month or day closes the running group and opens a new
                    // TriplogTileDay.
                    if (!(currentDate.get(Calendar.YEAR) == dayDate.get(Calendar.YEAR) &&
                            currentDate.get(Calendar.MONTH) == dayDate.get(Calendar.MONTH) &&
                            currentDate.get(Calendar.DAY_OF_MONTH) == dayDate.get(Calendar.DAY_OF_MONTH))) {
                        // The running group is stored only when it holds tiles, so the first item,
                        // which opens a day before anything was collected, adds nothing to
                        // dayList.
                        if (tripLeekInDay.size() > 0) {
                            if (tripDayItem != null) {
                                tripDayItem.setTrips(tripLeekInDay);
                            }
                            dayList.add(tripDayItem);
                            tripLeekInDay = new LinkedList<TriplogTile>();
                        }
                        tripDayItem = new TriplogTileDay(null);
                        currentDate.setTimeInMillis(dayDate.getTimeInMillis());

                    }
                    tripLeekInDay.add(trip);
                }
                // Closes the last group after the loop, without which the oldest day would be
                // dropped. A day tile is created if none exists, but it is stored only when it has
                // tiles, so no refuelings leaves dayList empty.
                if (tripDayItem != null) {
                    tripDayItem.setTrips(tripLeekInDay);
                } else {
                    tripDayItem = new TriplogTileDay(null);
                    tripDayItem.setTrips(tripLeekInDay);
                }
                if (!tripLeekInDay.isEmpty()) {
                    dayList.add(tripDayItem);
                }

                TriplogTileMonth monthItem = null;
                List<TriplogTile> monthLeekInYear = new LinkedList<TriplogTile>();
                List<TriplogTile> yearList = new LinkedList<TriplogTile>();

                currentDate.setTimeInMillis(0);
                // Second pass groups the day tiles into month tiles the same way, dated by each
                // day's first tile; every stored day holds at least one tile, so get(0) always has
                // an element.
                for (TriplogTileDay dayItem: dayList) {
                    dayDate.setTimeInMillis(((TriplogTileRefuel)dayItem.getTrips().get(0)).getRefueling().getTimestamp().getMiliseconds());
                    if (!(currentDate.get(Calendar.YEAR) == dayDate.get(Calendar.YEAR) &&
                            currentDate.get(Calendar.MONTH) == dayDate.get(Calendar.MONTH))) {
                        if (monthLeekInYear.size() > 0) {
                            if (monthItem != null) {
                                monthItem.setDays(monthLeekInYear);
                            }
                            yearList.add(monthItem);
                            monthLeekInYear = new LinkedList<TriplogTile>();
                        }
                        monthItem = new TriplogTileMonth();
                        currentDate.setTimeInMillis(dayDate.getTimeInMillis());

                    }
                    monthLeekInYear.add(dayItem);
                }
                // Closes the last month the same way; an empty dayList leaves yearList empty and
                // the result is an empty list.
                if (monthItem != null) {
                    monthItem.setDays(monthLeekInYear);
                } else {
                    monthItem = new TriplogTileMonth();
                    monthItem.setDays(monthLeekInYear);
                }
                if (!monthLeekInYear.isEmpty()) {
                    yearList.add(monthItem);
                }
                // Flattens the hierarchy into display order: each month tile, then each of its
                // days followed by that day's refuel tiles. One month with days D1 holding R1 and
                // R2 and D2 holding R3 gives month, D1, R1, R2, D2, R3.
                try {
                    List<TriplogTile> date = new LinkedList<TriplogTile>();
                    List<TriplogTile> ldate = new LinkedList<TriplogTile>();
                    for (TriplogTile monthIt : yearList) {
                        date.add(monthIt);
                        date.addAll(((TriplogTileMonth) monthIt).getDays());
                    }
                    for (TriplogTile dayIt : date) {
                        ldate.add(dayIt);
                        if (dayIt instanceof TriplogTileDay) {
                            ldate.addAll(((TriplogTileDay) dayIt).getTrips());
                        }
                    }

                    subscriber.onNext(ldate);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Timber.i(e, "Expand problem");
                }
            }
        });
    }

    /**
     * Retrieves trip data and creates a list with user friendly timeline item
     * @param type type of list ({@link de.velleren.common.library.model.triplog.TripType})
     * @return a observable wrapping the list of timeline items
     */
    public Observable<List<TriplogTile>> getList(final TripType type) {
        // Each non-null vehicle emitted by the garage manager starts a new timeline build; null
        // emissions are dropped, so no current vehicle yields no value at all.
        return garageVehicleManager.getGarageVehicle()
                .filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle garageVehicle) {
                        return garageVehicle != null;
                    }
                })
                .flatMap(new Func1<GarageVehicle, Observable<List<TriplogTile>>>() {
                    @Override
                    public Observable<List<TriplogTile>> call(GarageVehicle garageVehicle) {
                        return getList(garageVehicle.getVehicleId(), type);
                    }
                });
    }

    /**
     * Retrieves trip data and creates a list with user friendly timeline item
     * @param vehicleId vehicle id
     * @param type type of list ({@link de.velleren.common.library.model.triplog.TripType})
     * @return a observable wrapping the list of timeline items
     */
    public Observable<List<TriplogTile>> getList(final String vehicleId, final TripType type) {
        // Passes zero for year, month and day; the trips arrive filtered to calculated,
        // non-deleted ones and collected into one list by getTripsByVehicleId.
        return getTripsByVehicleId(vehicleId, type, 0, 0, 0)
                .flatMap(new Func1<List<Trip>, Observable<List<TriplogTile>>>() {
                    @Override
                    public Observable<List<TriplogTile>> call(final List<Trip> trips) {
                        return Observable.create(new Observable.OnSubscribe<List<TriplogTile>>() {
                            @Override
                            public void call(final Subscriber<? super List<TriplogTile>> subscriber) {
                                try {
                                    List<Refueling> refuelings = null;
                                    // Standalone refuelings are merged in only for the full
                                    // timeline, where type is null; for any specific type only
                                    // refuelings attached to trips can appear.
                                    if (type == null) {
                                        refuelings = refuelingDatabaseService.getRefuelings(vehicleId);
                                    }
                                    if (trips == null){
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                        return;
                                    }
                                    List<TriplogModel> triplogObjects = new ArrayList<TriplogModel>();
                                    triplogObjects.addAll(trips);
                                    if (refuelings != null) {
                                        triplogObjects.addAll(refuelings);
                                    }
                                    // Sorts newest first by comparable timestamp. On equal
                                    // timestamps only two refuelings compare by mileage; any other
                                    // tie returns 0, and since Collections.sort is stable, a trip
                                    // and a refueling with the same time keep their insertion
                                    // order, trips before refuelings.
                                    Collections.sort(triplogObjects, new Comparator<TriplogModel>() {

                                        // Scratch fields reused by each compare call; no call
                                        // depends on values left by an earlier one.
                                        Refueling leftRefueling;
                                        Refueling rightRefueling;

                                        @Override
                                        public int compare(TriplogModel triplogModel, TriplogModel triplogModel2) {
                                            int retVal = 0; // descending order
                                            if (triplogModel.getComparableTimestamp() == triplogModel2.getComparableTimestamp()) {
                                                if (triplogModel instanceof Refueling && triplogModel2 instanceof Refueling) {
                                                    leftRefueling = (Refueling) triplogModel;
                                                    rightRefueling = (Refueling) triplogModel2;
                                                    if (leftRefueling.getMileage() == rightRefueling.getMileage()) {
                                                        retVal = 0;
                                                    } else if (leftRefueling.getMileage() > rightRefueling.getMileage() ) {
                                                        retVal = -1;
                                                    } else {
                                                        retVal = 1;
                                                    }
                                                }
                                            } else if (triplogModel.getComparableTimestamp() > triplogModel2.getComparableTimestamp()) {
                                                retVal = -1;
                                            } else {
                                                retVal = 1;
                                            }
                                            return retVal;
                                        }
                                    });
                                    Calendar dayDate = Calendar.getInstance();
                                    Calendar currentDate = Calendar.getInstance();
                                    currentDate.setTimeInMillis(0);

                                    // Turns the sorted models into tiles; because iteration runs
                                    // from newest to oldest, previousTrip holds the newer
                                    // neighbour of the current trip.
                                    List<TriplogTile> tripList = new LinkedList<TriplogTile>();
                                    TriplogTileTrip previousTrip = null;
                                    for (TriplogModel trip : triplogObjects) {
                                        if (trip instanceof Trip) {
                                            TriplogTileTrip tileItem = new TriplogTileTrip(null);
                                            tileItem.setTrip((Trip)trip);

                                            // Gap tiles are produced only for the full timeline.
                                            // Example: the older trip ends at 10,000 m and the
                                            // newer one starts at 10,500 m, so a
                                            // TriplogTileMissing covering 10,000 to 10,500 m and
                                            // both timestamps is added before the older trip's
                                            // tiles, between the two trips in the list.
                                            if ((previousTrip != null) && (type == null) &&
                                                    ((Trip)trip).getEndAddress().getMileage(Odometer.Unit.METER) < previousTrip.getTrip().getStartAddress().getMileage(Odometer.Unit.METER)) {
                                                /* mileage gap between the end of this trip and the start of the following one */
                                                if (((Trip)trip).getEndAddress().getMileage(Odometer.Unit.METER) != 0) {
                                                    // An end mileage of zero is treated as no reading,
                                                    // so it never produces a gap tile.
                                                    TriplogTileMissing tileMissing =
                                                            new TriplogTileMissing(null,
                                                                    ((Trip) trip).getEndAddress().getTimestamp().getMiliseconds(),
                                                                    previousTrip.getTrip().getStartAddress().getTimestamp().getMiliseconds(),
                                                                    ((Trip) trip).getEndAddress().getMileage(Odometer.Unit.METER),
                                                                    previousTrip.getTrip().getStartAddress().getMileage(Odometer.Unit.METER));
                                                    tripList.add(tileMissing);
                                                }
                                            }

                                            // refueling
                                            if (((Trip)trip).getRefuelings() != null) {
                                                // Only the first refueling attached to the trip gets
                                                // a tile, and it is added just before that trip's
                                                // own tile.
                                                TriplogTileRefuel tileRefuel = new TriplogTileRefuel(null);
                                                tileRefuel.setRefueling(((Trip)trip).getRefuelings().get(0));
                                                tripList.add(tileRefuel);
                                            }
                                            // trips
                                            if (type != TripType.REFUEL) {
                                                tripList.add(tileItem);
                                            }
                                            previousTrip = tileItem;

                                        } else {
                                            // A standalone refueling, present only when type is
                                            // null, gets a tile unless it is marked deleted.
                                            if (!((Refueling) trip).isDeleted()) {
                                                TriplogTileRefuel tripItem = new TriplogTileRefuel(null);
                                                tripItem.setRefueling((Refueling) trip);
                                                tripList.add(tripItem);
                                            }
                                        }
                                    }
                                    // Clears the list emitted by getTripsByVehicleId once its
                                    // trips have been wrapped into tiles.
                                    trips.clear();
                                    List<TriplogTileDay> dayList = new LinkedList<TriplogTileDay>();
                                    dayDate.setTimeInMillis(0);
                                    currentDate.setTimeInMillis(0);
                                    List<TriplogTile> tripLeekInDay = new LinkedList<TriplogTile>();
                                    TriplogTileDay tripDayItem = null;
                                    // Groups tiles into days as getRefuelings does, dating each
                                    // tile by the trip's start, the gap's start timestamp or the
                                    // refueling's timestamp. A gap tile starts at the older trip's
                                    // end, so it normally lands on that trip's day.
                                    for (TriplogTile trip : tripList) {
                                        if (trip instanceof TriplogTileTrip) {
                                            dayDate.setTimeInMillis(((TriplogTileTrip)trip).getTrip().getStartAddress().getTimestamp().getMiliseconds());
                                        } else if (trip instanceof TriplogTileMissing) {
                                            dayDate.setTimeInMillis(((TriplogTileMissing)trip).getStartTimestamp());
                                        } else {
                                            dayDate.setTimeInMillis(((TriplogTileRefuel)trip).getRefueling().getTimestamp().getMiliseconds());
                                        }
                                        if (!(currentDate.get(Calendar.YEAR) == dayDate.get(Calendar.YEAR) &&
                                                currentDate.get(Calendar.MONTH) == dayDate.get(Calendar.MONTH) &&
                                                currentDate.get(Calendar.DAY_OF_MONTH) == dayDate.get(Calendar.DAY_OF_MONTH))) {
                                            // Unlike getRefuelings, a finished group is stored
                                            // only when a day tile exists for it.
                                            if (tripLeekInDay.size() > 0) {
                                                if (tripDayItem != null) {
                                                    tripDayItem.setTrips(tripLeekInDay);
                                                    dayList.add(tripDayItem);
                                                }
                                                tripLeekInDay = new LinkedList<TriplogTile>();
                                            }
                                            tripDayItem = new TriplogTileDay(null);
                                            currentDate.setTimeInMillis(dayDate.getTimeInMillis());

                                        }
                                        tripLeekInDay.add(trip);
                                    }
                                    // Stores the last day; with no tiles at all tripDayItem stays
                                    // null and dayList stays empty.
                                    if (tripDayItem != null) {
                                        tripDayItem.setTrips(tripLeekInDay);
                                        dayList.add(tripDayItem);
                                    }

                                    List<TriplogTile> monthLeekInYear = new LinkedList<TriplogTile>();
                                    List<TriplogTile> yearList = new LinkedList<TriplogTile>();

                                    currentDate.setTimeInMillis(0);
                                    TriplogTileMonth monthItem = null;
                                    // Month grouping uses the same three-way choice of date on
                                    // each day's first tile, which always exists because only
                                    // non-empty days are stored.
                                    for (TriplogTileDay dayItem: dayList) {
                                        if (dayItem.getTrips().get(0) instanceof TriplogTileTrip) {
                                            dayDate.setTimeInMillis(((TriplogTileTrip)dayItem.getTrips().get(0)).getTrip().getStartAddress().getTimestamp().getMiliseconds());
                                        } else if (dayItem.getTrips().get(0) instanceof TriplogTileMissing) {
                                            dayDate.setTimeInMillis(((TriplogTileMissing)dayItem.getTrips().get(0)).getStartTimestamp());
                                        } else {
                                            dayDate.setTimeInMillis(((TriplogTileRefuel)dayItem.getTrips().get(0)).getRefueling().getTimestamp().getMiliseconds());
                                        }
                                        if (!(currentDate.get(Calendar.YEAR) == dayDate.get(Calendar.YEAR) &&
                                                currentDate.get(Calendar.MONTH) == dayDate.get(Calendar.MONTH))) {
                                            if (monthLeekInYear.size() > 0) {
                                                if (monthItem != null) {
                                                    monthItem.setDays(monthLeekInYear);
                                                    yearList.add(monthItem);

                                                }
                                                monthLeekInYear = new LinkedList<TriplogTile>();
                                            }
                                            monthItem = new TriplogTileMonth();
                                            currentDate.setTimeInMillis(dayDate.getTimeInMillis());

                                        }
                                        monthLeekInYear.add(dayItem);
                                    }
                                    if (monthItem != null) {
                                        monthItem.setDays(monthLeekInYear);
                                        yearList.add(monthItem);
                                    }

                                // REFUEL lists are flattened completely, with every month followed
                                // by its days and every day by its tiles, as in getRefuelings.
                                if (type != null && type == TripType.REFUEL) {
                                    try {
                                        List<TriplogTile> date = new LinkedList<TriplogTile>();
                                        List<TriplogTile> ldate = new LinkedList<TriplogTile>();
                                        for (TriplogTile monthIt : yearList) {
                                            date.add(monthIt);
                                            date.addAll(((TriplogTileMonth) monthIt).getDays());
                                        }
                                        for (TriplogTile dayIt : date) {
                                            ldate.add(dayIt);
                                            if (dayIt instanceof TriplogTileDay) {
                                                ldate.addAll(((TriplogTileDay) dayIt).getTrips());
                                            }
                                        }
                                        subscriber.onNext(ldate);
                                        subscriber.onCompleted();
                                    } catch (Exception e) {
                                        Timber.i(e, "Expand problem");
                                    }
                                } else {
                                    // Other lists show only the newest month and its newest day
                                    // opened. With months M1 and M2, M1 holding days D1 and D2,
                                    // and D1 holding T1 and T2, yearList becomes M1, D1, T1, T2,
                                    // D2, M2; older months keep their days inside their tiles.
                                    try {
                                        int idx = 0;
                                        // An empty timeline emits null here rather than an empty
                                        // list.
                                        if (yearList.size() > 0) {
                                            ((TriplogTileMonth) yearList.get(idx)).setExpanded(true);
                                            yearList.addAll(idx + 1, ((TriplogTileMonth) yearList.get(idx)).getDays());
                                            int dayIdx = 0;
                                            ((TriplogTileDay)(((TriplogTileMonth) yearList.get(idx)).getDays().get(dayIdx))).setExpanded(true);
                                            yearList.addAll(idx + 2, ((TriplogTileDay) ((TriplogTileMonth) yearList.get(idx)).getDays().get(dayIdx)).getTrips());
                                            subscriber.onNext(yearList);
                                        } else {
                                            subscriber.onNext(null);
                                        }

                                        subscriber.onCompleted();
                                    } catch (Exception e) {
                                        Timber.i(e, "Expand problem");
                                    }
                                }
                                } catch (Exception e) {
                                    // On a failure in the outer block the subscriber first
                                    // receives an empty list and then the error, so a consumer
                                    // that only handles values sees an empty timeline.
                                    subscriber.onNext(new LinkedList<TriplogTile>());
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Saves a trip to the local storage. This trip can be manually entered on in automatically
     * recorded one.
     * @param trip Trip to be stored
     * @return number of saved records in the local storage
     */
    public Observable<Long> saveTrip(final Trip trip) {
        // Emits the value addTrip returns for the insert; the database write happens on
        // subscription.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(tripDatabaseService.addTrip(trip));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Updates a trip record in the local storage
     * @param trip Trip to be stored
     * @return number of saved records in the local storage
     */
    public Observable<Long> updateTrip(final Trip trip) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // The modified timestamp is set to now before writing, so the stored row carries
                // the time of this change; a null trip completes without emitting anything.
                if (trip != null) {
                    trip.setModified(new Timestamp());
                    subscriber.onNext(tripDatabaseService.updateTrip(trip));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends a trip information to the server
     * @param trip Trip to be stored
     * @return a Observable wrapping the sent {@link de.velleren.common.library.model.trip.Trip}
     */
    public Observable<Trip> sendTrip(final Trip trip) {
        // A trip with a null or empty server id has never been sent: it is first completed through
        // endTripIfNotCalculated and then posted with addTrip. A trip that already has an id is
        // sent as an update exactly as it stands.
        if (trip.getTripId() == null || "".equals(trip.getTripId())) {
            return endTripIfNotCalculated(trip).flatMap(new Func1<Trip, Observable<Trip>>() {
                @Override
                public Observable<Trip> call(Trip trip) {
                    return triplogWebService.addTrip(trip);
                }
            });
        } else {
            return triplogWebService.updateTrip(trip);
        }
    }

    /**
     * Synchronizes POST or UPDATE data of a recorded or modified trip.
     * @param trip Trip to be stored
     * @return a Observable wrapping true if the request was successful
     */
    public Observable<Boolean> syncTrip(final Trip trip, final long newSyncTime) {
        Timber.i("Sync trip: %s", trip.getUserTripUUID());
        // The mapping works on the trip the server returns, not on the argument. After a
        // successful send it stores the new sync time and the calculated flag locally and emits
        // true when the database update touched a row; an error from sending skips the update.
        return sendTrip(trip).map(new Func1<Trip, Boolean>() {
            @Override
            public Boolean call(Trip trip) {
                trip.setTimestampSync(newSyncTime);
                trip.setCalculated(true);
                long updateStatus = tripDatabaseService.updateTrip(trip);
                Timber.i("sync updated count: %s newSyncTime: %s modified %s calc %s", updateStatus, newSyncTime, trip.getModified().getRfc1123(), trip.isCalculated());
                return updateStatus > 0;
            }
        });
    }

    /**
     * Synchronizes the trips from the webservice into the local storage.
     * @return a Observable wrapping true if the request was successful
     */
    public Observable<Boolean> syncTrips(final long newSyncTime) {

        // Fetches trips from the server, writes each into the database and collects the UUIDs
        // whose local sample count differs from the server's count; the flatMap below then
        // downloads those samples.
        return getTripsWithAccess().map(new Func1<TripResponse, StatusWithUUIDs>() {
            @Override
            public StatusWithUUIDs call(TripResponse trip) {
                StatusWithUUIDs status = new StatusWithUUIDs();
                Calendar calendar = Calendar.getInstance();
                long syncTime = calendar.getTimeInMillis();
                Timber.i("trips from WS to sync");
                for (Trip t : trip.getTrips()) {

                    Timber.i("vehicle id from trip: %s", t.getVehicleId());
                    // updateStatus stays 0 unless a row is deleted, updated or inserted; a trip
                    // that exists locally and is not newer, or a server deletion with no local
                    // row, also leaves it 0 and clears the batch status below.
                    long updateStatus = 0;
                    // Server deletions remove the local row, and its samples only when a row was
                    // actually removed.
                    if (t.isDeleted()) {
                        updateStatus = tripDatabaseService.deleteTrip(t);
                        Timber.i("trip %s %s from WS to sync delete: %s", t.getTripId(), t.getUserTripUUID(), updateStatus);
                        if (updateStatus > 0) {
                            tripDatabaseService.deleteTripSamples(t.getUserTripUUID());
                        }
                    } else {
                        Trip ptrip = tripDatabaseService.getTripByUUID(t.getUserTripUUID());
                        // A server trip replaces the local row when its revision is higher or its
                        // modified time is later; revision 3 against a local 2 updates even with
                        // an older modified time. Updated trips get the sync time taken once at
                        // the start of this batch.
                        if (ptrip != null && (t.getRev() > ptrip.getRev() || t.getModified().getMiliseconds() > ptrip.getModified().getMiliseconds())) {
                            t.setCalculated(true);
                            t.setTimestampSync(syncTime);
                            updateStatus = tripDatabaseService.updateTrip(t);
                            Timber.i("trip %s %s from WS to sync update: %s", t.getTripId(), t.getUserTripUUID(), updateStatus);
                        } else if (ptrip == null) {
                            // Trips unknown locally are inserted as calculated, without the batch
                            // sync time.
                            t.setCalculated(true);
                            updateStatus = tripDatabaseService.addTrip(t);
                            Timber.i("trip %s %s from WS to sync insert: %s", t.getTripId(), t.getUserTripUUID(), updateStatus);
                        }
                        // Checked for every non-deleted server trip whether or not it was written,
                        // so a trip whose local samples are incomplete is queued for download
                        // again.
                        if (t.getNumberOfSamples() != getSamplesSize(t.getUserTripUUID())) {
                            status.getUUIDs().add(t.getUserTripUUID());
                            status.getCounts().add(t.getNumberOfSamples());
                        }
                    }

                    if (updateStatus == 0) {
                        status.setStatus(false);
                    }
                    Timber.i("status of sync: %s for trip: %s %s",status.getStatus(), t.getTripId(), t.getUserTripUUID());
                }
                // The caller's newSyncTime is stored as the last-sync time only when the server
                // returned trips and none of them left the status false.
                if (trip.getTrips().size() > 0) {
                    if (status.getStatus()) {
                        Trip.setLastSync(getPreferences(context), new Timestamp(newSyncTime));
                    }
                }
                return status;
            }
        }).flatMap(new Func1<StatusWithUUIDs, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(StatusWithUUIDs stringObject) {
                // With no downloads pending the batch status is emitted; otherwise the result is
                // the AND of the syncSamplesInDB results, combined pairwise, so three UUIDs give
                // (s0 and s1) and s2, and the batch status is not part of that value.
                Observable<Boolean> ob = null;
                if (stringObject.getUUIDs().size() == 0) {
                    ob = Observable.just(stringObject.getStatus());
                } else {
                    // UUIDs and counts are read by the same index, so both lists must have the
                    // same length and order.
                    ob = syncSamplesInDB(stringObject.getUUIDs().get(0), stringObject.getCounts().get(0));
                    for (int idx = 1; idx < stringObject.getUUIDs().size(); idx++) {
                        ob = Observable.combineLatest(ob, syncSamplesInDB(stringObject.getUUIDs().get(idx), stringObject.getCounts().get(idx)),
                                new Func2<Boolean, Boolean, Boolean>() {
                                    @Override
                                    public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                                        return aBoolean && aBoolean2;
                                    }
                                });
                    }
                }
                return ob;
            }
        });
    }

    public long updateTimestampSyncSamplesForTrip(final Trip trip,final long newSyncTime) {
        return tripDatabaseService.updateTimestampSyncSamplesForTrip(trip.getUserTripUUID(), newSyncTime);
    }

    public Observable<List<Trip>> getTrips() {
        // Reads the stored trips on subscription, without the calculated and deleted filter that
        // getTripsByVehicleId applies.
        return Observable.create(new Observable.OnSubscribe<List<Trip>>() {
            @Override
            public void call(Subscriber<? super List<Trip>> subscriber) {
                subscriber.onNext(tripDatabaseService.getTrips());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns the list of already calculated, not deleted trips
     * @return Observable wrapping a list of Trip
     */
    public Observable<List<Trip>> getTripsByVehicleId(final String vehicleId, final TripType tripType, final int year, final int month, final int day) {
        // Emits each stored trip separately so it can be filtered and completed alone, then
        // OperatorToObservableList collects them back and emits one list on completion, empty when
        // nothing passes. A null list from the database only completes.
        return Observable.create(new Observable.OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                List<Trip> trips = tripDatabaseService.getTrips(vehicleId, tripType, year, month, day);
                if (trips != null) {
                    for (int idx = 0, size = trips.size(); idx < size; idx++) {
                        subscriber.onNext(trips.get(idx));
                    }
                }
                subscriber.onCompleted();
            }
        }).filter(new Func1<Trip, Boolean>() {
            @Override
            public Boolean call(Trip trip) {
                // Only calculated, non-deleted trips pass; endTripIfNotCalculated then reads the
                // calculated flag from the database once more for each of them.
                return trip.isCalculated() && !trip.isDeleted();
            }
        }).flatMap(new Func1<Trip, Observable<Trip>>() {
            @Override
            public Observable<Trip> call(Trip trip) {
                return endTripIfNotCalculated(trip);
            }
        }).lift(OperatorToObservableList.instance());
    }

    public Observable<Trip> getTripBeforeFirstTripFromDay(final String vehicleId, final int year, final int month, final int day) {
        return Observable.create(new Observable.OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                // Emits the database result on subscription; RxJava 1 passes a null result through
                // as a value.
                subscriber.onNext(tripDatabaseService.getTripBeforeFirstTripFromDay(vehicleId, year, month, day));
                subscriber.onCompleted();}
        });
    }

    public Observable<Trip> getLastTrip(final String vehicleId) {
        return Observable.create(new Observable.OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                subscriber.onNext(tripDatabaseService.getLastTrip(vehicleId));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Completes without emitting a value once the vehicle's stored trips are cleared.
     */
    public Observable<Void> clearTrips(final String vehicleId) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                tripDatabaseService.clearTripsByVehicleId(vehicleId);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<TripResponse> getTripsWithAccess() {
        // Reads the stored last-sync time, defaulting to epoch zero, and logs it in RFC 1123 form
        // before requesting the trip list.
        Timestamp timestamp = Trip.getLastSync(getPreferences(context));
        if (timestamp == null) {
            timestamp = new Timestamp(0l);
        }
        Timber.d(timestamp.getRfc1123());
        return triplogWebService.getTrips();
    }

    public List<TripSample> getTripsSamples() {
        return tripDatabaseService.getTripsSamples();
    }

    public Observable<List<TripSample>> getTripSamples(final String tripUUID) {
        return tripDatabaseService.getTripSamples(tripUUID);
    }

    public Observable<List<TripSample>> getTripSamplesRoad(final String tripUUID) {
        return Observable.create(new Observable.OnSubscribe<List<TripSample>>() {
            @Override
            public void call(Subscriber<? super List<TripSample>> subscriber) {
                subscriber.onNext(tripDatabaseService.getTripSamplesRoad(tripUUID));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<TripSample>> getTripSamplesWithSpeed(final String tripUUID) {
        return Observable.create(new Observable.OnSubscribe<List<TripSample>>() {
            @Override
            public void call(Subscriber<? super List<TripSample>> subscriber) {
                subscriber.onNext(tripDatabaseService.getTripSamplesWithSpeed(tripUUID));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * An insert id of -1 is reported through onError; otherwise the new row id is emitted and the
     * stream completes.
     */
    public Observable<Long> saveTripSample(final TripSample tripSample, final String tripUUID) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long id = tripDatabaseService.insertTripSample(tripSample, tripUUID);
                if (id == -1) {
                    subscriber.onError(new Exception("Trip sample insert failed"));
                } else {
                    subscriber.onNext(id);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Sends a list of samples
     *
     * @param samples sent to the server
     * @return authentication status
     */
    public Observable<Status> sendSamples(List<TripSample> samples) {
        // Wraps the samples in one request; the server's status is emitted as it comes.
        SamplesRequest samplesRequest = new SamplesRequest();
        samplesRequest.setSamples(samples);
        return triplogWebService.synchronizeSensorSamples(samplesRequest);
    }

    /**
     * Gets the samples of a trip from webservice
     * @return trip samples as list
     */
    public Observable<List<TripSample>> getSamplesFromWS(final String tripUUID, long numberOfSamples) {
        return triplogWebService.getSamples(tripUUID, numberOfSamples).map(new Func1<TripSampleListResponse, List<TripSample>>() {
            @Override
            public List<TripSample> call(TripSampleListResponse samplesLoadedItems) {
                // A null response maps to a null list, which syncSamplesInDB treats like an empty
                // one.
                return samplesLoadedItems != null ? samplesLoadedItems.getSamples() : null;
            }
        });
    }

    /**
     * Sync samples from webservice to DB
     * @param tripUUID of samples
     * @param numberOfSamples total number of samples to check
     * @return true if success
     */
    public Observable<Boolean> syncSamplesInDB(final String tripUUID, final long numberOfSamples) {
        return getSamplesFromWS(tripUUID, numberOfSamples)
                .map(new Func1<List<TripSample>, Boolean>() {
                    @Override
                    public Boolean call(List<TripSample> tripSamples) {
                        // Local samples are deleted before inserting, so the server's list
                        // replaces them entirely and a null or empty download leaves the trip with
                        // no local samples. Every download that arrives yields true; a download
                        // error propagates instead.
                        deleteSamplesFromDB(tripUUID);
                        if (tripSamples != null && tripSamples.size() > 0) {
                            int size = tripSamples.size();
                            for (int idx = 0; idx < size; idx++) {
                                TripSample tripSample = tripSamples.get(idx);
                                tripDatabaseService.insertTripSample(tripSample, tripUUID);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Gets new (since last synchronization time) TripSamples from DB
     * @return new trip samples as list
     */
    public List<TripSample> getNewTripSamples() {
        // With no stored sample sync time zero is used, selecting samples from epoch zero on, and
        // a null trip UUID is passed.
        Timestamp time = TripSample.getLastSync(getPreferences(context));
        Timber.i("new trip samples time last sync: %s",time == null ? 0 : time.getRfc1123());
        return tripDatabaseService.getNewTripSamples(time == null? 0l : time.getMiliseconds(), null);
    }

    public List<TripSample> getNewTripSamplesForTrip(Trip trip) {
        // Uses the trip's own sample sync timestamp instead of the global one, limited to this
        // trip's UUID.
        long tripS = trip.getTimestampSyncSamples();
        return tripDatabaseService.getNewTripSamples(tripS, trip.getUserTripUUID());
    }

    /**
     * Get tripsamples count
     * @param tripUUID if is null all tripsamples from sensorsamples table will be counted
     * @return number of trip samples
     */
    public long getSamplesSize(String tripUUID) {
        return tripDatabaseService.getSamplesSize(tripUUID);
    }

    public Observable<Long> getSamplesSizeObs(final String tripUUID) {
        // Observable.just evaluates its argument when this method is called, so the count is read
        // at call time, not at subscription, and every subscriber gets that same value.
        return Observable.just(tripDatabaseService.getSamplesSize(tripUUID));
    }

    public Observable<Trip> getTripByUUID(final String tripUUID) {
        // As in getSamplesSizeObs the lookup runs immediately; a missing trip is emitted as a null
        // value.
        return Observable.just(tripDatabaseService.getTripByUUID(tripUUID));
    }

    public Trip getTripByUUIDSimple(final String tripUUID) {
        return tripDatabaseService.getTripByUUID(tripUUID);
    }

    public Observable<Trip> endTrip(final Trip trip) {
        Observable<Trip> observable;

        // A null trip emits a single null, which is also what endTrip(String) passes on for an
        // unknown UUID.
        if (trip == null) {
            observable = Observable.just((Trip) null);
        } else {
            // The distance is produced first and handed in as aDouble; the database reads and
            // writes run when the inner observable is subscribed.
            observable = distanceFromGPS(trip.getUserTripUUID())
                    .flatMap(new Func1<Double, Observable<Trip>>() {
                        @Override
                        public Observable<Trip> call(final Double aDouble) {
                            return Observable.create(new Observable.OnSubscribe<Trip>() {
                                @Override
                                public void call(Subscriber<? super Trip> subscriber) {
                                    // The four lookups differ only by flags: the sample read with
                                    // the first flag set supplies the GPS end location, the two
                                    // read with the third flag set supply start and end mileage,
                                    // and the plain last sample supplies the end timestamp.
                                    TripSample tripSample = tripDatabaseService.getLastTripSample(trip.getUserTripUUID(), false, false, false, null);
                                    TripSample tripSampleGps = tripDatabaseService.getLastTripSample(trip.getUserTripUUID(), true, false, false, null);
                                    TripSample firstTripSample = tripDatabaseService.getFirstTripSample(trip.getUserTripUUID(), false, false, true, null);
                                    TripSample lastTripSample = tripDatabaseService.getLastTripSample(trip.getUserTripUUID(), false, false, true, null);
                                    Timber.i("endTrip trip: %s",trip.getUserTripUUID());
                                    Timber.i("endTrip trip avg speed: %s", trip.getAverageSpeed());

                                    // The GPS end location is copied only when the current user's
                                    // triplog configuration allows start and end positions, so a
                                    // current user must be available here.
                                    if (accountManager.getCurrentUser().getTriplogConfiguration().isStartEndAllowed()) {
                                        if (tripSampleGps != null) {
                                            trip.getEndAddress().setLocation(tripSampleGps.getGps());
                                        }
                                    }

                                    // Mileages from the first and last samples overwrite the
                                    // trip's start and end mileage in meters; without such a
                                    // sample the existing value stays.
                                    if (firstTripSample != null) {
                                        trip.getStartAddress().setMileage(firstTripSample.getDongleData().getMileage(), Odometer.Unit.METER);
                                        Timber.d("endTrip first trip sample mileage:" + firstTripSample.getDongleData().getMileage());
                                    } else {
                                        Timber.d("endTrip first trip sample no mileage");
                                    }

                                    if (lastTripSample != null) {
                                        trip.getEndAddress().setMileage(lastTripSample.getDongleData().getMileage(), Odometer.Unit.METER);
                                        Timber.d("endTrip last trip sample mileage:" + lastTripSample.getDongleData().getMileage());
                                    } else {
                                        Timber.d("endTrip last trip sample no mileage");
                                    }

                                    // The end timestamp is filled from the last sample only while
                                    // it is still zero, so an end time set earlier is kept.
                                    if (tripSample != null && trip.getEndAddress().getTimestamp().getMiliseconds() == 0) {
                                        trip.getEndAddress().setTimestamp(new Timestamp(tripSample.getTimestamp().getMiliseconds()));
                                        Timber.d("endTrip last trip sample ts:" + trip.getEndAddress().getTimestamp().getMiliseconds());
                                    } else {
                                        Timber.d("endTrip last trip sample no ts");
                                    }

                                    // Max speed is stored in km/h when the configuration allows it
                                    // and set to null otherwise; the sample counter comes from the
                                    // database's speed counter for this trip.
                                    double maxSpeedValue = tripDatabaseService.getMaxSpeedForTrip(trip.getUserTripUUID());
                                    trip.setMaxSpeed(accountManager.getCurrentUser().getTriplogConfiguration().isMaxSpeedAllowed() ?
                                            new SpeedValue(maxSpeedValue, SpeedValue.Unit.KILOMETERS_PER_HOUR) : null);
                                    long speedCounter = tripDatabaseService.getSpeedCounter(trip.getUserTripUUID());
                                    trip.setSampleCounter(speedCounter);

                                    // Costs are the liters consumed times the fuel price with no
                                    // currency: 40 L at 1.5 gives 60.
                                    if (trip.getTotalConsumption() != null) {
                                        trip.setAggregatedCosts(new CurrencyValue(trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER) * trip.getFuelPrice(), null));
                                    }
                                    // Marks the trip modified now and calculated, so
                                    // getTripsByVehicleId includes it and endTripIfNotCalculated
                                    // will not run the completion again.
                                    trip.setModified(new Timestamp(Calendar.getInstance().getTimeInMillis()));

                                    trip.setCalculated(true);
                                    trip.setDistance(new DistanceValue(aDouble, DistanceValue.Unit.METER));
                                    // Driving time is the trip time in seconds minus the full
                                    // standing time: 3,600,000 ms and 600 give 3,000. A negative
                                    // result is clamped to zero.
                                    trip.setDrivingTime(trip.getTripTime().getMiliseconds() / 1000 - trip.getFullStandingTime());
                                    if (trip.getDrivingTime() < 0) {
                                        trip.setDrivingTime(0l);
                                    }
                                    Timber.d("endTrip TT:" + trip.getTripTime().getMiliseconds() + " DT:" +
                                            trip.getDrivingTimeMillis() + " ST:" + trip.getStandingTimeMillis() + " PT:" + trip.getPauseTimeMillis());
                                    // Stores the current local sample count, the figure syncTrips
                                    // compares server trips against.
                                    trip.setNumberOfSamples(getSamplesSize(trip.getUserTripUUID()));
                                    // A failed update sends null and then an error. The mileage
                                    // entries below follow in the same call, so they are added
                                    // whether or not the update succeeded.
                                    long status = tripDatabaseService.updateTrip(trip);
                                    if (status > 0) {
                                        subscriber.onNext(trip);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onError(new Exception("wrong data"));
                                    }
                                    // add mileage to a trip with first and last dongle reading requests
                                    if (firstTripSample != null && firstTripSample.getDongleData() != null) {
                                            Mileage mileage = new Mileage(firstTripSample.getDongleData());
                                        if (mileage.getVehicleId() == null || TextUtils.isEmpty(mileage.getVehicleId())) {
                                            mileage.setVehicleId(garageVehicleManager.getGarageVehicleSimple().getVehicleId());
                                        }
                                        if (!AvailableResponses.getInstance().canRequestFor(DiaxURI.MILEAGE)) {
                                            Mileage m = mMileageManager.getLatestMileage(mileage.getVehicleId());
                                            mileage.setType(m == null ? Mileage.Type.ESTIMATED : m.getType());
                                        }
                                        Timber.d("TriplogManager TripIsStartState start addMileageEntryLocal %s %s", mileage.getMileage(Odometer.Unit.METER), mileage.getVehicleId());
                                        mMileageManager.addMileageEntryLocal(mileage);
                                    }
                                    // The last sample's reading is stored the same way, except
                                    // that without a dongle mileage response its type is always
                                    // ESTIMATED.
                                    if (lastTripSample != null && lastTripSample.getDongleData() != null) {
                                        Mileage mileage = new Mileage(lastTripSample.getDongleData());
                                        if (mileage.getVehicleId() == null || TextUtils.isEmpty(mileage.getVehicleId())) {
                                            mileage.setVehicleId(garageVehicleManager.getGarageVehicleSimple().getVehicleId());
                                        }
                                        if (!AvailableResponses.getInstance().canRequestFor(DiaxURI.MILEAGE)) {
                                            mileage.setType(Mileage.Type.ESTIMATED);
                                        }
                                        Timber.d("TriplogManager TripIsStartState end addMileageEntryLocal %s %s", mileage.getMileage(Odometer.Unit.METER), mileage.getVehicleId());
                                        mMileageManager.addMileageEntryLocal(mileage);
                                    }
                                }
                            });
                        }
                    });
        }
         return observable;
    }

    public Observable<Trip> endTrip(String tripUUID) {
        // The trip is read when this method is called, because getTripByUUID uses Observable.just.
        return getTripByUUID(tripUUID)
                .flatMap(new Func1<Trip, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(Trip trip) {
                        return endTrip(trip);
                    }
                });
    }

    public List<Trip> getTripsModifiedSimple() {
        return tripDatabaseService.getModifiedTrips();
    }

    public Observable<Count> getTripCount() {
        return triplogWebService.getTripCount();
    }

    /**
     * Deletes a trip
     * @param trip to delete
     * @return number of affected records
     */
    public Observable<Long> deleteTrip(final Trip trip) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long status;
                // Without a server id the row is removed; otherwise it is kept, marked deleted and
                // given a new modified time, which makes getTripsByVehicleId filter it out.
                if (trip.getTripId() == null || trip.getTripId().equals("")) {
                    status = tripDatabaseService.deleteTrip(trip);
                } else {
                    trip.setModified(new Timestamp(Calendar.getInstance().getTimeInMillis()));
                    trip.setDeleted(true);
                    status = tripDatabaseService.updateTrip(trip);
                }
                // Samples are deleted only when a row was removed or updated; the emitted value is
                // that row count.
                if (status > 0) {
                    tripDatabaseService.deleteTripSamples(trip.getUserTripUUID());
                }
                subscriber.onNext(status);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Called by syncSamplesInDB to clear a trip's samples before the downloaded ones are inserted.
     */
    public void deleteSamplesFromDB(String tripUUID) {
        tripDatabaseService.deleteTripSamples(tripUUID);
    }

    /**
     * Deletes local (device) Trip record
     * @param trip to delete
     * @return long
     */
    public Long deleteTripFromDB(Trip trip) {
        // Removes only the local trip row; unlike deleteTrip it leaves the trip's samples in
        // place.
        return tripDatabaseService.deleteTrip(trip);
    }

    public Observable<Integer> deleteAllTripsByVidFromDB(String vid) {
        return tripDatabaseService.deleteAllByVid(vid);
    }

    public Observable<Count> deleteTripFromWS(final Trip trip) {
        // The local row is deleted only when the server reports at least one deleted record, and
        // the count is passed on to the subscriber unchanged.
        return triplogWebService.deleteTrip(trip).doOnNext(new Action1<Count>() {
            @Override
            public void call(Count count) {
                if (count.getCount() > 0) {
                    tripDatabaseService.deleteTrip(trip);
                }
            }
        });
    }

    public List<Trip> getTripsByVehicleIdWithoudAsync(String vehicleId) {
        // Synchronous read with null type and zero date arguments; unlike getTripsByVehicleId it
        // applies no calculated or deleted filter.
        return tripDatabaseService.getTrips(vehicleId, null, 0, 0, 0);
    }

    public Observable<Trip> getLastTripForVehicle(final GarageVehicle vehicle) {
        // Reads the last trip's UUID on subscription and makes sure the trip is calculated, then
        // emits the trip and, separately, the same object again after the address lookup, so
        // subscribers can receive two values. Null trips from either step are filtered out.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(tripDatabaseService.getLastTripUUID(vehicle.getVehicleId()));
                subscriber.onCompleted();
            }
        })
                .flatMap(new Func1<String, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(String tripUUID) {
                        return endTripIfNotCalculated(tripUUID);
                    }
                })
                .flatMap(new Func1<Trip, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(Trip trip) {
                        return Observable.merge(Observable.just(trip), findAddresses(trip));
                    }
                })
                .filter(new Func1<Trip, Boolean>() {
                    @Override
                    public Boolean call(Trip trip) {
                        return trip != null;
                    }
                });
    }

    public Observable<Trip> getLastTripForCurrentVehicle() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The vehicle id comes from the stored preference rather than the garage manager,
                // and no address lookup follows.
                String vehicleId = GarageVehicle.retrieveId(getPreferences(context));
                subscriber.onNext(tripDatabaseService.getLastTripUUID(vehicleId));
                subscriber.onCompleted();
            }
        })
                .flatMap(new Func1<String, Observable<Trip>>() {
                    @Override
                    public Observable<Trip> call(String tripUUID) {
                        return endTripIfNotCalculated(tripUUID);
                    }
                });
    }

    private Observable<Trip> endTripIfNotCalculated(final Trip trip) {
        // A true flag emits the given object unchanged; otherwise the trip is reloaded by its UUID
        // and completed by endTrip.
        return isTripCalculated(trip.getUserTripUUID()).flatMap(new Func1<Boolean, Observable<Trip>>() {
            @Override
            public Observable<Trip> call(Boolean calculated) {
                Timber.i("endTripIfNotCalculated trip: %s calculated: %s",trip.getUserTripUUID(),calculated);
                return calculated ?
                        Observable.just(trip) : endTrip(trip.getUserTripUUID());
            }
        });
    }

    private Observable<Trip> endTripIfNotCalculated(final String tripUUID) {
        return isTripCalculated(tripUUID).flatMap(new Func1<Boolean, Observable<Trip>>() {
            @Override
            public Observable<Trip> call(Boolean calculated) {
                // A null flag counts as calculated, so the stored row is emitted as it is, which
                // may itself be null.
                return calculated == null || calculated ?
                        Observable.just(tripDatabaseService.getTripByUUID(tripUUID)) : endTrip(tripUUID);
            }
        });
    }

    public Observable<Boolean> hasAutomaticTrips(final String vid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // A null vehicle id answers false without touching the database.
                subscriber.onNext(vid != null && tripDatabaseService.hasAutomaticTrips(vid));
                subscriber.onCompleted();
            }
        });
    }

    private Observable<Boolean> isTripCalculated(String tripUUID) {
        return Observable.just(tripDatabaseService.isTripCalculated(tripUUID));
    }

    public Observable<Trip> findAddresses(final Trip trip) {
        Observable<Trip> observable = null;

        if (trip == null) {
            observable = Observable.just((Trip) null);
        } else {
            Timber.i("find addresses for trip %s",trip.getUserTripUUID());
            // combineLatest emits only after both lookups produce an address; both are then
            // written into the trip and saved. If either fails, for instance because that address
            // is already known or has no coordinates, onErrorResumeNext emits the trip unchanged,
            // so one found address is not stored while the other side fails.
            observable = Observable.combineLatest(
                    getTripWithStartAddress(trip),
                    getTripWithEndAddress(trip), new Func2<String, String, Trip>() {
                        @Override
                        public Trip call(String startAddress, String endAddress) {
                            trip.getStartAddress().setAddress(startAddress);
                            trip.getEndAddress().setAddress(endAddress);
                            Timber.i("update status: %s",tripDatabaseService.updateTrip(trip));
                            Timber.i("start address: %s, end address: %s",trip.getStartAddress().getAddress(),trip.getEndAddress().getAddress());
                            return trip;
                        }
                    })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Trip>>() {
                @Override
                public Observable<? extends Trip> call(Throwable throwable) {
                    Timber.d(throwable,"TriplogManager onErrorResumeNext error");
                    return Observable.just(trip);
                }
            });
        }
        return observable;
    }

    private Observable<Boolean> canFindAddress(final Address address) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // True only for an address with no text and non-zero latitude and longitude; a
                // point with latitude 0 and longitude 13.4 counts as having no coordinates.
                subscriber.onNext(address != null && TextUtils.isEmpty(address.getAddress()) &&
                        address.getLocation() != null && address.getLocation().getLatLng() != null &&
                        address.getLocation().getLatLng().longitude != 0 &&
                        address.getLocation().getLatLng().latitude != 0);
                subscriber.onCompleted();
            }
        });
    }

    final Observable<String> findAddress(final Address address) {
        return mapManager.getAddress(address.getLocation().getLatLng())
                .map(new Func1<String[], String>() {
                    @Override
                    public String call(String[] strings) {
                        // Joins the first two returned lines with a newline, so the map manager
                        // must supply at least two entries.
                        return strings[0] + "\n" + strings[1];
                    }
                });
    }

    private Observable<String> getTripWithStartAddress(final Trip trip) {
        return canFindAddress(trip.getStartAddress())
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean canFind) {
                        Timber.i("findAddresses start: %s",canFind);
                        // Three outcomes: a lookup when possible, an error when text is already
                        // present, and an error when coordinates are missing; both errors end in
                        // the fallback of findAddresses.
                        return canFind ?
                                findAddress(trip.getStartAddress()) : (trip.getStartAddress() != null
                                && !TextUtils.isEmpty(trip.getStartAddress().getAddress())) ?
                                Observable.error(new Throwable("Address already downloaded: " + trip.getStartAddress().getAddress())) :
                                Observable.error(new Throwable("Address can't be found, no GPS data"));
                    }
                });
    }

    private Observable<String> getTripWithEndAddress(final Trip trip) {
        return canFindAddress(trip.getEndAddress())
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean canFind) {
                        Timber.i("findAddresses end: %s", canFind);
                        // Same three outcomes as for the start address, applied to the end
                        // address.
                        return canFind ?
                                findAddress(trip.getEndAddress()) : (trip.getEndAddress() != null
                                && !TextUtils.isEmpty(trip.getEndAddress().getAddress())) ?
                                Observable.error(new Throwable("Address already downloaded: " + trip.getEndAddress().getAddress())) :
                                Observable.error(new Throwable("Address can't be found, no GPS data"));
                    }
                });
    }

    private Observable<Double> distanceFromGPS(final String tripUUID) {
        // the distance comes from the mileage calculation; the trip id is not used
        double distance = MileageCalculationManager.getInstance().getDistanceWithMileageCalculation(null);
        // The distance is computed when this method runs, before anything subscribes.
        return Observable.just(distance);
    }

    public Observable<Integer> calculateTrips() {
        // Not-calculated trips are read at call time and a null list emits a single null.
        // Otherwise each trip is completed by endTrip and count emits how many values those calls
        // produced, or an error if any of them fails.
        List<Trip> trips = tripDatabaseService.getNotCalculatedTrips();
        return trips == null ? Observable.just((Integer)null) :
                Observable.from(trips)
        .flatMap(new Func1<Trip, Observable<Trip>>() {
            @Override
            public Observable<Trip> call(Trip trip) {
                return endTrip(trip);
            }
        }).count();
    }

    public TripSample getFirstTripSampleWithMileage(String tripUUID) {
        // Uses the same flags as the first-mileage lookup in endTrip.
        return tripDatabaseService.getFirstTripSample(tripUUID, false, false, true, null);
    }
}
