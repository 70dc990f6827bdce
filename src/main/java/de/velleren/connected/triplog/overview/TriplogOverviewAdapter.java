/*
 * Feeds a RecyclerView that shows a map row at adapter position 0, followed by a flat list of
 * month, day, trip and refuel tiles loaded from data providers. Filter types arrive on a
 * PublishSubject. Each one moves the current filter into the previous slot and calls reloadData,
 * which cancels any pending load, fetches on a new thread and applies the first result on the main
 * thread. For non-refuel filters the fresh list takes over the expanded or collapsed state and
 * adapter positions of the old month and day tiles; the REFUEL filter loads the vehicle's
 * refuelings instead. addItems and removeItems splice child tiles in after a given adapter
 * position, and unsubscribe stops both the pending load and the filter subscription.
 */
package de.velleren.connected.triplog.overview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.map.IMap;
import de.velleren.common.library.map.IUpdateMap;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.common.library.model.triplog.TriplogTileTrip;
import de.velleren.common.library.tools.GpsTools;
import de.velleren.connected.triplog.IReloadAdapter;
import de.velleren.connected.triplog.RefreshCallback;
import de.velleren.connected.triplog.fuelbook.viewholders.FuelbookDayViewHolder;
import de.velleren.connected.triplog.fuelbook.viewholders.FuelbookMonthViewHolder;
import de.velleren.connected.triplog.fuelbook.viewholders.FuelbookRefuelingViewHolder;
import de.velleren.connected.triplog.overview.viewholders.BaseTriplogViewHolder;
import de.velleren.connected.triplog.overview.viewholders.DayViewHolder;
import de.velleren.connected.triplog.overview.viewholders.HeaderViewHolder;
import de.velleren.connected.triplog.overview.viewholders.MapViewHolder;
import de.velleren.connected.triplog.overview.viewholders.MissingTripViewHolder;
import de.velleren.connected.triplog.overview.viewholders.MonthViewHolder;
import de.velleren.connected.triplog.overview.viewholders.RefuelViewHolder;
import de.velleren.connected.triplog.overview.viewholders.TripViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Adapter position p greater than 0 shows list index p - 1, so the item count is the list size
 * plus one, or 1 when the list is null.
 */
public class TriplogOverviewAdapter extends RecyclerView.Adapter<BaseTriplogViewHolder> implements IMap, IReloadAdapter, StickyRecyclerHeadersAdapter<BaseTriplogViewHolder> {

    private final TripDataProvider tripDataProvider;
    private final MapDataProvider mapDataProvider;
    private final RefuelDataProvider refuelDataProvider;

    final FragmentActivity activity;
    private final TripViewHolderSwipeListener expandListener;
    /**
     * The filter of the latest request and the one before it. The previous one decides view types
     * while a load is pending and whether expansion state is carried over.
     */
    TripType currentFilterType = null;
    TripType previousFilterType = null;
    LinearLayoutManager layoutManager;
    /**
     * Flat tiles as displayed, including the children of expanded months and days; set to null
     * after a load error.
     */
    List<TriplogTile> list = new ArrayList<>();
    /**
     * Set by reloadData and cleared when the first list arrives; getItemViewType reads a non-null
     * value as a pending load.
     */
    Subscription subscription = null;
    private PublishSubject<TripType> filterSubject;
    private Subscription typeSubscription = null;
    private final RecyclerView recyclerView;
    boolean isGPSAllowed;
    String vehicleId;
    RefreshCallback refreshCallback;
    /**
     * Created on the first request for view type 1 and returned for every later one, so the map
     * layout is inflated once.
     */
    private MapViewHolder mapViewHolder;


    public TriplogOverviewAdapter(final RecyclerView recyclerView, FragmentActivity activity,
                                  TripDataProvider tripDataProvider, MapDataProvider mapDataProvider,
                                  SettingsStateProvider settingsStateProvider, TripViewHolderSwipeListener expandListener,
                                  PublishSubject filterSubject, TripType type, String vehicleId,
                                  RefreshCallback refreshCallback, RefuelDataProvider refuelDataProvider) {
        this.recyclerView = recyclerView;
        this.refuelDataProvider = refuelDataProvider;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.activity = activity;
        this.mapDataProvider = mapDataProvider;
        this.tripDataProvider = tripDataProvider;
        // A missing settings provider counts as GPS storage allowed.
        if (null != settingsStateProvider) {
            isGPSAllowed = settingsStateProvider.isGpsStorageAllowed();
        } else {
            isGPSAllowed = true;
        }
        this.expandListener = expandListener;
        this.filterSubject = filterSubject;
        // currentFilterType is still null here, so the previous filter starts as null and the
        // given type becomes current.
        previousFilterType = currentFilterType;
        currentFilterType = type;
        this.vehicleId = vehicleId;
        this.refreshCallback = refreshCallback;
        // Every emission shifts current to previous before reloading, so restoreOpenTiles and the
        // header check can compare the two.
        typeSubscription = this.filterSubject.subscribe(new Action1<TripType>() {
            @Override
            public void call(TripType type) {
                previousFilterType = currentFilterType;
                currentFilterType = type;
                reloadData();
            }
        });
        // Initial load runs last, after the providers, vehicleId and callback it reads have been
        // assigned.
        reloadData();
    }

    @Override
    public void reloadData() {
        Timber.d("TriplogOverviewAdapter reloadData %s", currentFilterType);
        // Drops a still pending load so that a late result for the old filter cannot overwrite the
        // list for the new one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (currentFilterType == TripType.REFUEL) {
            Timber.d("TriplogFuelbookAdapter reloadData");
            subscription = refuelDataProvider.getRefuelings(vehicleId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<TriplogTile>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.i(e, "tripDataProvider.getList");
                            // On failure only the map row stays, since getItemCount returns 1 for
                            // a null list.
                            list = null;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(List<TriplogTile> triplogTiles) {
                            Timber.d("TriplogOverviewAdapter get refueling list: %s", triplogTiles == null ? 0 : triplogTiles.size());
                            // Refuelings replace the list as they come, with no carried-over
                            // expansion, and sticky headers are always rebuilt.
                            list = triplogTiles;
                            notifyDataSetChanged();
                            ((TriplogOverviewActivity) getActivity()).recreateStickyHeaders();
                            // Only the first emission is used; clearing the field also makes
                            // getItemViewType switch to currentFilterType.
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                                subscription = null;
                            }
                        }
                    });
        } else {
            subscription = tripDataProvider.getList(currentFilterType)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<TriplogTile>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.i(e, "tripDataProvider.getList");
                            list = null;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(List<TriplogTile> triplogTiles) {
                            // Headers are rebuilt when the tile count changes or exactly one of
                            // the two filters is REFUEL, e.g. REFUEL to a trip type gives true XOR
                            // false. With either list null there is no rebuild.
                            boolean recreateHeaders = false;
                            if (list != null && triplogTiles != null) {
                                if ((list.size() != triplogTiles.size()) ||
                                        ((currentFilterType == TripType.REFUEL) ^ (previousFilterType == TripType.REFUEL))) {
                                    recreateHeaders = true;
                                }
                            }
                            // Runs before the new list becomes visible, so the old list still
                            // holds the tiles whose state is copied.
                            list = restoreOpenTiles(list, triplogTiles);
                            notifyDataSetChanged();
                            Timber.d("TriplogOverviewAdapter recreateStickyHeaders: %s", recreateHeaders);
                            if (recreateHeaders) {
                                ((TriplogOverviewActivity) getActivity()).recreateStickyHeaders();
                            }

                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                                subscription = null;
                            }
                        }
                    });
            // Called as soon as the trip request starts, not when its data arrives.
            refreshCallback.checkHasAutomaticTrips();
        }
        // Runs right after the request is issued, before data arrives; it does nothing until a map
        // holder is bound.
        updateMap();
    }

    /**
     * Mutates and returns newList: for each month or day tile of oldList, restoreTiles finds the
     * tile covering the same day in newList and gives it the old position and expanded state.
     */
    final List<TriplogTile> restoreOpenTiles(List<TriplogTile> oldList, List<TriplogTile> newList) {
        Timber.d("TriplogOverviewAdapter currentFilterType %s previousFilterType %s", currentFilterType, previousFilterType);
        // True only when the current filter is not REFUEL and the previous one is. For example,
        // REFUEL to a trip type returns newList untouched, while a change from one trip type to
        // another continues.
        if ((currentFilterType != TripType.REFUEL) && (!(previousFilterType != TripType.REFUEL))) {
            return newList;
        }

        // An empty or missing old list leaves nothing to restore.
        if (oldList == null || oldList.size() <= 0) {
            return newList;
        }

        for (int i = 0; i < oldList.size(); i++) {
            if (oldList.get(i) instanceof TriplogTileDay ||
                    oldList.get(i) instanceof TriplogTileMonth) {
                restoreTiles(newList, oldList.get(i));
            }
        }
        return newList;
    }

    /**
     * Matches month and day tiles by getDayTimestamp. A month resolves through its first day, so a
     * month and its first day share the same day number.
     */
    private void restoreTiles(List<TriplogTile> list, TriplogTile oldTile) {
        if (list == null) {
            return;
        }
        int timestamp = getDayTimestamp(oldTile);
        for (int j = 0; j < list.size(); j++) {
            if (((list.get(j) instanceof TriplogTileMonth) ||
                    (list.get(j) instanceof TriplogTileDay))) {

                if (timestamp == getDayTimestamp(list.get(j))) {
                    // For an old month the match may be a new month or one of its days; a day
                    // resolves to its parent month.
                    if (oldTile instanceof TriplogTileMonth) {
                        TriplogTileMonth oldMonth = (TriplogTileMonth) oldTile;
                        TriplogTileMonth activeMonth;
                        if (list.get(j) instanceof TriplogTileMonth) {
                            activeMonth = (TriplogTileMonth) list.get(j);
                        } else {
                            activeMonth = (TriplogTileMonth) list.get(j).getParent();
                        }
                        activeMonth.setPositionInAdapter(oldMonth.getPositionInAdapter());
                        // Expanding inserts the month's days right after index j. Collapsing
                        // removes getSize() tiles after j and stops early if the list runs out.
                        if (oldMonth.isExpanded() != activeMonth.isExpanded()) {
                            if (oldMonth.isExpanded()) {
                                list.addAll(j + 1, activeMonth.getDays());
                                activeMonth.setExpanded(true);
                            } else {
                                for (int i = 0; i < activeMonth.getSize(); i++) {
                                    if (j + 1 < list.size()) {
                                        list.remove(j + 1);
                                    }
                                }
                                activeMonth.forceClose();
                            }
                        }

                        // A month is settled at its first match and the rest of the list is not
                        // scanned.
                        return;
                    } else {
                        // An old day applies only to day tiles and skips a month with the same
                        // number. With no return, later day tiles with the same number get the
                        // state too.
                        TriplogTileDay oldDay = (TriplogTileDay) oldTile;
                        if (list.get(j) instanceof TriplogTileDay) {
                            TriplogTileDay activeDay = (TriplogTileDay) list.get(j);
                            activeDay.setPositionInAdapter(oldDay.getPositionInAdapter());
                            if (oldDay.isExpanded() != activeDay.isExpanded()) {
                                if (oldDay.isExpanded()) {
                                    // The day's trips go directly under it, in the same order as
                                    // getTrips().
                                    list.addAll(j + 1, activeDay.getTrips());
                                    activeDay.setExpanded(true);
                                } else {
                                    for (int i = 0; i < activeDay.getSize(); i++) {
                                        if (j + 1 < list.size()) {
                                            list.remove(j + 1);
                                        }
                                    }
                                    activeDay.forceClose();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Days since epoch of the first trip or refueling contained in the tile, 0 if there is none.
    private int getDayTimestamp(TriplogTile tile) {
        // Stays 0 when nothing dated is reachable, so for example an empty day maps to day 0.
        long comparableTimestamp = 0;
        TriplogTile item = tile;

        // Descends from a month to its first day and from a day to its first trip. A refuel tile
        // stops the loop and its refueling timestamp is read afterwards.
        while (!(item instanceof TriplogTileRefuel)) {
            if (item instanceof TriplogTileTrip) {
                comparableTimestamp = (long) (((TriplogTileTrip) item).getTrip().getComparableTimestamp());
                break;
            } else if (item instanceof TriplogTileDay) {
                if (((TriplogTileDay) item).getTrips().size() > 0) {
                    item = ((TriplogTileDay) item).getTrips().get(0);
                } else {
                    break;
                }
            } else if (item instanceof TriplogTileMonth) {
                if (((TriplogTileMonth) item).getDays().size() > 0) {
                    item = ((TriplogTileMonth) item).getDays().get(0);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        if ((item instanceof TriplogTileRefuel)) {
            comparableTimestamp = (long) (((TriplogTileRefuel) item).getRefueling().getComparableTimestamp());
        }
        // Milliseconds to whole days, rounded down: 129,600,000 / 86,400,000 = 1.5 gives 1, and -1
        // gives -1.
        return (int) Math.floor(comparableTimestamp / (24 * 60 * 60 * 1000.0));
    }


    @Override
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (typeSubscription != null && !typeSubscription.isUnsubscribed()) {
            typeSubscription.unsubscribe();
            typeSubscription = null;
        }
    }

    @Override
    public BaseTriplogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseTriplogViewHolder viewHolder;
        // The numbers are the codes returned by getItemViewType.
        if (viewType == 1) {
            // The current filter and GPS setting are captured when the single map holder is first
            // built.
            if (mapViewHolder == null) {
                mapViewHolder = new MapViewHolder(
                        this,
                        LayoutInflater.from(parent.getContext()).inflate(de.velleren.connected.R.layout.map_layout_view, parent, false),
                        activity.getSupportFragmentManager(),
                        this,
                        filterSubject,
                        currentFilterType,
                        isGPSAllowed
                );
                mapViewHolder.setFilterPos(currentFilterType);
            }
            viewHolder = mapViewHolder;
        } else if (viewType == 2) {
            viewHolder = new MonthViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.month_header_item_view, parent, false));
        } else if (viewType == 3) {
            viewHolder = new DayViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.day_header_item_view, parent, false));
        } else if (viewType == 4) {
            viewHolder = new TripViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.trip_item_view, parent, false),
                    tripDataProvider, mapDataProvider, expandListener, vehicleId);
        } else if (viewType == 5) {
            viewHolder = new RefuelViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.refuel_item_view, parent, false), vehicleId);
        } else if (viewType == 7) {
            viewHolder = new FuelbookMonthViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.month_header_fuelbook_item_view, parent, false));
        } else if (viewType == 8) {
            viewHolder = new FuelbookDayViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.day_header_fuelbook_item_view, parent, false));
        } else if (viewType == 9) {
            viewHolder = new FuelbookRefuelingViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.refuel_item_fuelbook_view, parent, false), vehicleId);
        } else {
            viewHolder = new MissingTripViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.missing_trips_view, parent, false), vehicleId);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseTriplogViewHolder holder, int position) {
        // The map row has no tile, so it binds null.
        holder.bindItem((position > 0) ? getItem(position) : null);
        if (position > 0) {
            // Each bound tile records its adapter position and view, and restoreTiles copies the
            // position to the matching tile after a reload.
            getItem(position).setPositionInAdapter(holder.getAdapterPosition());
            getItem(position).setView(holder.itemView);
        }
        // The first bound map holder becomes the update target and is refreshed once here; later
        // refreshes go through updateMap.
        if (holder instanceof MapViewHolder && iUpdateMap == null) {
            iUpdateMap = (IUpdateMap) holder;
            iUpdateMap.update();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // During a pending load the list still holds the previous filter's tiles, so their codes
        // follow that filter. After a switch to REFUEL, months keep code 2 instead of 7 until the
        // data arrives.
        TripType type = subscription == null ? currentFilterType : previousFilterType;
        if (position == 0) {
            return 1;
        } else if (list.get(position - 1) instanceof TriplogTileMonth) {
            return type == TripType.REFUEL ? 7 : 2;
        } else if (list.get(position - 1) instanceof TriplogTileDay) {
            return type == TripType.REFUEL ? 8 : 3;
        } else if (list.get(position - 1) instanceof TriplogTileTrip) {
            return 4;
        } else if (list.get(position - 1) instanceof TriplogTileRefuel) {
            // Trip tiles always get 4; refuel tiles get 9 in the REFUEL view and 5 otherwise.
            return type == TripType.REFUEL ? 9 : 5;
        } else {
            return 6;
        }
    }

    @Override
    public TriplogTile getItem(int position) {
        // Converts an adapter position to a list index; position 0 is the map row and has no tile.
        return list.get(position - 1);
    }

    public void addItems(List<TriplogTile> list, int pos) {
        // pos - 1 + 1 equals pos. Adapter position pos is list index pos - 1, so inserting at
        // index pos places the items right after that tile; pos 3 (index 2) inserts at index 3.
        this.list.addAll(pos - 1 + 1, list);
        notifyDataSetChanged();
    }

    public void removeItems(int size, int pos) {
        // Each pass removes list index pos, the tile directly after the one at adapter position
        // pos, so size consecutive tiles go. It throws if fewer than size remain.
        for (int i = 0; i < size; i++) {
            list.remove(pos - 1 + 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, boolean isMonthHeader) {
        // Both header kinds inflate fuelbook layouts, one for months and one for days.
        if (isMonthHeader) {
            return new HeaderViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.month_header_fuelbook_item_view, parent, false));
        } else {
            return new HeaderViewHolder(this, LayoutInflater.from(parent.getContext())
                    .inflate(de.velleren.connected.R.layout.day_header_fuelbook_item_view, parent, false));
        }
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder header, int position, boolean isMonthHeader) {
        TriplogTile item = getItem(position);
        // A month header binds only a month tile, while a day tile is bound whatever the flag
        // says. Other tiles leave the header unbound, and bind exceptions are logged, not
        // rethrown.
        if (isMonthHeader) {
            if (item instanceof TriplogTileMonth) {
                try {
                    header.bindItem(item);
                } catch (Exception e) {
                    Timber.i(e, "wrong item %s for month tile", item.getClass().toString());
                }
            }
        }
        if (item instanceof TriplogTileDay) {
            try {
                header.bindItem(item);
            } catch (Exception e) {
                Timber.i(e, "wrong item %s for day tile", item.getClass().toString());
            }
        }
    }

    /**
     * Null until the map row is first bound.
     */
    IUpdateMap iUpdateMap = null;

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the map fragment from the activity before the adapter leaves the RecyclerView.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentById(de.velleren.connected.R.id.map_all_trips_fragment)).commit();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list after a load error still leaves the map row.
        return (list != null) ? list.size() + 1 : 1;
    }

    @Override
    public MapDataProvider getMapDataProvider() {
        return mapDataProvider;
    }

    /**
     * Passed as the second point to GpsTools.startNavigation in fullMap.
     */
    public LatLng currentLatLng;

    @Override
    public void fullMap(View v) {
        // The car position is fetched off the main thread, and navigation starts only for a
        // non-null position. Errors are ignored, and this subscription is not stored, so
        // unsubscribe does not cancel it.
        mapDataProvider.getCarPosition()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LatLng>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LatLng lat) {
                        if (lat != null) {
                            GpsTools.startNavigation(lat, currentLatLng, activity);
                        }
                    }
                });
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }


    public void updateMap() {
        if (iUpdateMap != null) {
            iUpdateMap.update();
        }
    }

    public void setVerticalScroll(int pixels) {
        // Shifts the visible child views by the given pixels, positive down, without changing the
        // scroll position state.
        recyclerView.offsetChildrenVertical(pixels);
    }

    /**
     * pos is used directly as a list index. A trip is removed, and if its day or month becomes
     * empty, that parent is removed from both its own parent and the flat list; other tile kinds
     * are ignored.
     */
    public void removeItem(int pos) {
        Timber.d("TriplogOverviewAdapter remove item at %s", pos);
        TriplogTile tile = list.get(pos);
        if (tile instanceof TriplogTileTrip) {
            TriplogTileTrip item = (TriplogTileTrip) tile;
            Timber.d("TriplogOverviewAdapter trip [%s]", item.getSize());
            // The parent day is touched only when a tile precedes index pos, and the month only
            // when two do.
            if (pos - 1 >= 0) {
                TriplogTileDay day = (TriplogTileDay) item.getParent();
                day.removeTrip(item);
                if (day.getSize() == 0) {
                    if (pos - 2 >= 0) {
                        TriplogTileMonth month = (TriplogTileMonth) day.getParent();
                        month.removeDay(day);
                        if (month.getSize() == 0) {
                            // Removal by object rather than index, so earlier removals shifting
                            // indices do not matter.
                            list.remove(month);
                        }
                    }
                    list.remove(day);
                }
            }
            list.remove(item);
            // Headers are rebuilt because months or days may have disappeared.
            notifyDataSetChanged();
            ((TriplogOverviewActivity) getActivity()).recreateStickyHeaders();
        }
    }
}
