/*
 * Shows the car health timeline in a list with sticky day headers, plus a pull-to-refresh header
 * that follows the sync state. onCreate builds the adapter from the injected factory and holder
 * provider. onResume starts the adapter's stream, runs each command from the factory's event
 * stream against the adapter and this activity, and follows the sync flag. onPause ends all three,
 * and onDestroy disposes the factory. onCreate uses both injected and view fields right after
 * setContentView, so both must be set by then.
 */
package de.velleren.connected.mycar.overview;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.velleren.common.library.managers.SyncManager;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.mycar.overview.commands.ActivityCommand;
import de.velleren.connected.mycar.overview.stickyheaders.StickyOverviewHeadersDecoration;
import de.velleren.connected.toolbar.ToolbarMainMenu;
import de.velleren.connected.utils.PullToRefreshHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ToolbarMainMenu
public class MyVehicleActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        menuMyCarImageView.setSelected(true);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        myCarRecyclerview.setLayoutManager(manager);
        adapter = new HealthOverviewAdapter(statusProvider, viewProvider);
        myCarRecyclerview.setAdapter(adapter);
        myCarRecyclerview.addItemDecoration(new StickyOverviewHeadersDecoration(adapter));

        // Keeps the pull header visible while a refresh runs; the sync subscription starts and
        // ends that refresh.
        pullToSync.setKeepHeaderWhenRefresh(true);
        final PullToRefreshHeader header = new PullToRefreshHeader(this, syncManager);
        pullToSync.setHeaderView(header);
        pullToSync.addPtrUIHandler(header);

        myCarRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while the first item is fully visible, that is,
                // while the list is at its top.
                pullToSync.setEnabled(manager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // onRefreshBegin does nothing here; the refresh state is driven by the sync subscription
        // in onResume.
        pullToSync.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return DashboardActivity.checkCanRefresh(myCarRecyclerview);
            }
        });
    }

    @Inject
    OverviewElementFactory statusProvider;

    @Inject
    ViewHoldersProvider viewProvider;
    HealthOverviewAdapter adapter;

    ImageView menuMyCarImageView;

    RecyclerView myCarRecyclerview;

    Button addServiceView;
    ImageView carHealthAddView;
    @Inject
    SyncManager syncManager;
    PtrFrameLayout pullToSync;

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
        // Each command receives the adapter and this activity to act on.
        subscription = statusProvider.getEventsStream().subscribe(new Action1<ActivityCommand>() {
            @Override
            public void call(final ActivityCommand command) {
                command.execute(adapter, MyVehicleActivity.this);
            }
        });
        // The sync flag is produced on a new thread and observed on the main thread, because the
        // handler touches views. true calls autoRefresh and false calls refreshComplete.
        syncSub = syncManager.isSyncInProgress().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isSyncing) {
                if (isSyncing) {
                    pullToSync.autoRefresh();
                } else {
                    pullToSync.refreshComplete();
                }
            }
        });
    }

    private Subscription subscription;

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the adapter's subscription. onResume creates a fresh one, so pause and resume must
        // stay paired.
        adapter.onDestroy();
        subscription.unsubscribe();
        syncSub.unsubscribe();
        syncSub = null;
    }

    void floatingButtonClicked() {
        // Passes the active filter and this activity to the holder provider.
        viewProvider.handleActivityFilter(adapter.getCurrentFilter(), this);
    }

    public void setAdditionButtonVisibility(boolean visible) {
        carHealthAddView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statusProvider.dispose();
    }

    public void setServicePromptVisibility(boolean visible) {
        // carHealthAddView is made visible whatever the argument; only addServiceView follows it.
        carHealthAddView.setVisibility(View.VISIBLE);
        addServiceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void scrollToCalendarPosition() {
        if (adapter != null) {
            int position = adapter.getCalendarPosition();
            // Position 0 means no NoErrorsElement was found below the top, so nothing scrolls.
            if (position > 0) {
                myCarRecyclerview.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_my_car;
    }

    private Subscription syncSub;
}
