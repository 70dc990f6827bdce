/*
 * Shows the trip log as a RecyclerView list with two sticky header decorations, swipeable trip
 * rows, pull-to-sync and a floating refuel button. onCreate builds the list through setTriplog,
 * and this must happen before onResume and the location callback, because both cast the adapter
 * field. While the activity is resumed, sync state from SyncManager drives the pull header and
 * reloads the adapter when a sync ends. The AMap location proxy feeds the last position into the
 * current adapter. Filter events flow through tripTypePublishSubject to OverviewFiltersDelegate on
 * the main thread.
 */
package de.velleren.connected.triplog.overview;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.toolbar.ToolbarMainMenu;
import de.velleren.connected.triplog.IReloadAdapter;
import de.velleren.connected.triplog.RefreshCallback;
import de.velleren.connected.triplog.overview.viewholders.TripViewHolder;
import de.velleren.connected.utils.PullToRefreshHeader;
import de.velleren.connected.utils.VerticalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@ToolbarMainMenu
public class TriplogOverviewActivity extends BaseActivity implements AMapLocationListener,RefreshCallback {
    ImageView menuMyTripsImageView;
    RecyclerView mTriplogRecyclerView;
    ImageView triplogAddRefuel;
    PtrFrameLayout pullToSync;
    @Inject MapDataProvider mapDataProvider;
    @Inject TripDataProvider tripDataProvider;
    @Inject RefuelDataProvider refuelDataProvider;

    @Inject OverviewFiltersDelegate mButtonDelegate;
    @Inject SettingsStateProvider settingsStateProvider;
    @Inject SyncManager syncManager;

    StickyRecyclerHeadersAdapter adapter;
    /**
     * Last successful fix from onLocationChanged, copied into each new adapter in setTriplog; it
     * is null before the first fix handled in this class.
     */
    public LatLng currentLatlng;
    /**
     * Address text taken from the "desc" extra of the last successful fix.
     */
    public String adsStr;
    String vehicleId;
    TripType currentType = null;
    TripType previousType = null;
    /**
     * Carries filter type choices; it is subscribed once in onCreate to the delegate's observer
     * and passed into every adapter.
     */
    PublishSubject<TripType> tripTypePublishSubject;
    StickyHeaderDecoration decor;
    StickyHeaderDecoration decorSubheader;
    private VerticalDividerItemDecoration decorSpace;
    LinearLayoutManager layoutManager;
    StickyRecyclerHeadersTouchListener touchListener;
    TripViewHolderSwipeListener swipeListener;
    /**
     * Set in onResume and cleared in onPause, so it is live only while the activity is resumed.
     */
    private Subscription syncSub;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Manual-trip check started by checkHasAutomaticTrips, which cancels a live one first.
     */
    Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triplog_overview);
        // Null when the intent has no such extra; it is passed on unchanged to the adapter and the
        // delegate.
        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        tripTypePublishSubject = PublishSubject.create();
        // View fields are read right after setContentView, so they must already be bound by then.
        menuMyTripsImageView.setSelected(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mTriplogRecyclerView.setLayoutManager(layoutManager);
        // Creates the adapter before anything below, or onResume, casts it.
        setTriplog();
        checkHasAutomaticTrips();

        // A PublishSubject emits on the thread that calls onNext, so subscribeOn only moves the
        // subscribe step. observeOn is what hands filter events to the delegate's observer on the
        // main thread.
        tripTypePublishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(mButtonDelegate.getFilterEventsObserver(this));
        // The header view is also registered as a UI handler, so it follows the pull and refresh
        // states it displays.
        pullToSync.setKeepHeaderWhenRefresh(true);
        final PullToRefreshHeader header = new PullToRefreshHeader(this, syncManager);
        pullToSync.setHeaderView(header);
        pullToSync.addPtrUIHandler(header);
        mTriplogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-sync is enabled only while item 0 is fully visible. If the first fully
                // visible item is 3, it is disabled. If no item is fully visible, the call returns
                // NO_POSITION (-1), which also disables it.
                pullToSync.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });


        pullToSync.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // The pull may start only when DashboardActivity's shared check allows it for this
                // list. onRefreshBegin does nothing; the header's refresh state is set from the
                // sync subscription in onResume.
                return DashboardActivity.checkCanRefresh(mTriplogRecyclerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            }
        });
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        }

        // Updates arrive in this activity's onLocationChanged; the proxy is created only once per
        // instance.
        mLocationManagerProxy.requestLocationData(
                "lbs", -1L, 1.0F, this);

        // GPS is switched off for this proxy after the request is made.
        mLocationManagerProxy.setGpsEnable(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TriplogOverviewAdapter) this.adapter).updateMap();
        // A value of true shows the refreshing header. A value of false ends the refresh and
        // reloads the list, so data changed by a sync appears once the sync finishes.
        syncSub = syncManager.isSyncInProgress()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        if (b) {
                            pullToSync.autoRefresh();
                          } else {
                            pullToSync.refreshComplete();
                            if (adapter instanceof TriplogOverviewAdapter) {
                                ((TriplogOverviewAdapter) adapter).reloadData();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always runs before onPause and sets syncSub, so it is non-null here; nulling it
        // drops the ended subscription.
        syncSub.unsubscribe();
        syncSub = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pullToSync = null;
        // Updates are removed before the proxy is destroyed. The field is nulled in every case, so
        // no later call reaches a destroyed proxy.
        if (this.mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED reloads the list, whether RESULT_OK or a custom
        // code. The adapter set in setTriplog implements IReloadAdapter.
        if (resultCode != RESULT_CANCELED) {
            ((IReloadAdapter) mTriplogRecyclerView.getAdapter()).reloadData();
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_my_trips;
    }

    /**
     * Builds a new adapter for the current filter type. The previous adapter is unsubscribed, and
     * every old decoration and listener is removed before new ones are added, so repeated calls do
     * not stack them. The final item animator finishes every animate call at once and returns
     * false, so changes show without animation.
     */
    void setTriplog() {
        Timber.d("TriplogOverviewActivity TriplogOverviewAdapter set triplog");
        if (adapter != null) ((IReloadAdapter)adapter).unsubscribe();
        mTriplogRecyclerView.setItemAnimator(null);
        mTriplogRecyclerView.removeItemDecoration(decor);
        mTriplogRecyclerView.removeItemDecoration(decorSubheader);
        mTriplogRecyclerView.removeItemDecoration(decorSpace);
        mTriplogRecyclerView.removeOnItemTouchListener(touchListener);
        mTriplogRecyclerView.removeOnItemTouchListener(swipeListener);
        swipeListener =
                new TripViewHolderSwipeListener(mTriplogRecyclerView,
                        new TripViewHolderSwipeListener.SwipeListener() {
                            @Override
                            public boolean canSwipe(int position) {
                                // Only rows whose view type is 4 can be swiped. The check reads
                                // the adapter field at swipe time, so it follows whichever adapter
                                // is current.
                                return adapter.getItemViewType(position) == 4;
                            }
                        }, this);
        adapter = new TriplogOverviewAdapter(
                mTriplogRecyclerView, this,
                tripDataProvider, mapDataProvider, settingsStateProvider, swipeListener,
                tripTypePublishSubject, currentType, vehicleId, this,refuelDataProvider);
        ((TriplogOverviewAdapter)adapter).currentLatLng = currentLatlng;
        // The new adapter receives the last known position first, because onLocationChanged only
        // updates the adapter that is present when a fix arrives.
        mTriplogRecyclerView.setAdapter((TriplogOverviewAdapter)adapter);
        mTriplogRecyclerView.addOnItemTouchListener(swipeListener);
        decorSpace = new VerticalDividerItemDecoration(getResources().getDimension(R.dimen.trip_item_margin), false, false);
        mTriplogRecyclerView.addItemDecoration(decorSpace);
        // The subheader decoration is added before the main one, while the touch listener receives
        // both in the order main, then subheader.
        decorSubheader = new StickyHeaderDecoration(adapter, false);
        decor = new StickyHeaderDecoration(adapter);
        mTriplogRecyclerView.addItemDecoration(decorSubheader);
        mTriplogRecyclerView.addItemDecoration(decor);
        touchListener =
                new StickyRecyclerHeadersTouchListener(mTriplogRecyclerView, new StickyHeaderDecoration[]{decor, decorSubheader});
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {

                });
        mTriplogRecyclerView.addOnItemTouchListener(touchListener);
        mTriplogRecyclerView.setItemAnimator(new SimpleItemAnimator() {

            @Override
            public void runPendingAnimations() {
            }

            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }

            @Override
            public boolean animateAdd(RecyclerView.ViewHolder holder) {
                dispatchAddFinished(holder);
                return false;
            }

            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                dispatchMoveFinished(holder);
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                // Both holders are reported finished, but the new holder only when it differs, so
                // a holder rebound in place is not finished twice.
                dispatchChangeFinished(oldHolder, true);
                if (newHolder != oldHolder) {
                    dispatchChangeFinished(newHolder, false);
                }
                return false;
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder item) {
            }

            @Override
            public void endAnimations() {
            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });
    }
    public interface ExpandedTile {
        void onTileExpanded(TripViewHolder holder);
        public void showFloatingButton();
    }

    void addRefueling() {
        // currentType starts null in this class and is passed to the delegate together with the
        // vehicle id.
        mButtonDelegate.onClick(currentType, vehicleId, this);
    }

    public void disableCheckHasAutomaticTrips() {

        // A subscription that has already ended stays in the field; only a live one is cancelled
        // and cleared.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            this.subscription = null;
        }
    }

    @Override
    public void checkHasAutomaticTrips() {
        disableCheckHasAutomaticTrips();
        // Cancelling first keeps at most one check running at a time.
        subscription = mButtonDelegate.checkManualTrips(tripDataProvider, vehicleId, triplogAddRefuel);
    }

    public void hideFloatingButton() {
        // Neither method touches an INVISIBLE button, so these two only switch between GONE and
        // VISIBLE. For example, GONE becomes VISIBLE on show, while INVISIBLE stays INVISIBLE.
        if (triplogAddRefuel.getVisibility() != View.INVISIBLE) {
            triplogAddRefuel.setVisibility(View.GONE);
        }
    }
    public void showFloatingButton() {
        if (triplogAddRefuel.getVisibility() != View.INVISIBLE) {
            triplogAddRefuel.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Rebuilds the spacing, both sticky decorations and the header touch listener for the current
     * adapter. Unlike setTriplog, it keeps the adapter and the swipe listener. Everything is
     * removed first, so nothing is added twice.
     */
    public void recreateStickyHeaders(){
        mTriplogRecyclerView.removeOnItemTouchListener(touchListener);
        mTriplogRecyclerView.removeItemDecoration(decor);
        mTriplogRecyclerView.removeItemDecoration(decorSubheader);
        mTriplogRecyclerView.removeItemDecoration(decorSpace);

        decorSpace = new VerticalDividerItemDecoration(getResources().getDimension(R.dimen.trip_item_margin), false, false);
        mTriplogRecyclerView.addItemDecoration(decorSpace);
        decorSubheader = new StickyHeaderDecoration(adapter, false);
        decor = new StickyHeaderDecoration(adapter);
        mTriplogRecyclerView.addItemDecoration(decorSubheader);
        mTriplogRecyclerView.addItemDecoration(decor);
        touchListener =
                new StickyRecyclerHeadersTouchListener(mTriplogRecyclerView, new StickyHeaderDecoration[]{decor, decorSubheader});
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {

                });
        mTriplogRecyclerView.addOnItemTouchListener(touchListener);
        // invalidate the item decorations so their offsets get recomputed
        mTriplogRecyclerView.invalidateItemDecorations();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only when it is non-null and its error code is 0. The address comes from
        // the extras' "desc" entry, and the position goes to both this field and the current
        // adapter.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            Bundle bundle = aMapLocation.getExtras();
            adsStr = bundle.getString("desc");
                this.currentLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                ((TriplogOverviewAdapter)adapter).currentLatLng =currentLatlng;
         }
    }

    /**
     * Only the AMap callback is used; these platform LocationListener callbacks do nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
}
