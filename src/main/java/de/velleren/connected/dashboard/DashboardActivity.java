/*
 * Main dashboard screen: a vertical RecyclerView of items fed by DashboardItemsProvider through
 * DashboardAdapter, inside a pull-to-refresh frame that follows SyncManager's sync state. onCreate
 * builds the list and the pull-to-refresh header. onResume subscribes to the provider's command
 * stream and to the sync-progress stream, and onPause and onStop drop those subscriptions again.
 * onStart and onStop register and unregister Bluetooth state tracking as a pair. Commands from the
 * provider run against the adapter and this activity.
 */
package de.velleren.connected.dashboard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.toolbar.ToolbarMainMenu;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.PullToRefreshHeader;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.command.ActivityCommand;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ToolbarMainMenu
@HideKeyboardInterface
public class DashboardActivity extends BaseActivity {

  ImageView menuDashboardImageView;
  RecyclerView recyclerView;
  FrameLayout mileageLayout;
  TextView mileageTextView;


  PtrFrameLayout pullToSync;

  @Inject
  ViewHolderBuilder viewHolderBuilder;
  @Inject
  DongleLiveDataProvider dongleLiveDataProvider;
  @Inject
  BluetoothProvider bluetoothProvider;
  @Inject
  DashboardItemsProvider elementsProvider;
  @Inject
  SyncManager syncManager;

  DashboardAdapter adapter;
  private Subscription eventSubscription;
  /**
   * True only between onCreate and the first onResume, so the first resume after creation does not
   * call updateAllDashboardItems.
   */
  private boolean onCreated = false;

  private Subscription syncSub;

  /**
   * Decides whether a pull may start. It returns true for an empty list, or when the first child's
   * top is 0 and item 0 is the first fully visible item. If no item is fully visible (-1, as when
   * one item is taller than the list), it returns true when item 0 is the first partly visible
   * item.
   */
  public static boolean checkCanRefresh(RecyclerView view) {
    boolean hasScrolledToTop = false;
    if (view.getChildCount() == 0) {
      hasScrolledToTop = true;
    } else if (view.getChildAt(0).getTop() == 0) {
      LinearLayoutManager llm = (LinearLayoutManager) view.getLayoutManager();
      int p = llm.findFirstCompletelyVisibleItemPosition();
      if (p == 0) {
        hasScrolledToTop = true;
      } else if (p == -1) {
        if (llm.findFirstVisibleItemPosition() == 0) {
          hasScrolledToTop = true;
        }
      }
    }
    return hasScrolledToTop;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_bg);
    // Relies on the view fields having been bound by DashboardActivity$$ViewInjector by the time
    // setContentView returns.
    menuDashboardImageView.setSelected(true);
    adapter = new DashboardAdapter(elementsProvider, viewHolderBuilder, dongleLiveDataProvider);
    recyclerView.setAdapter(adapter);
    final LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
    recyclerView.setLayoutManager(linearLayout);
    onCreated = true;

    pullToSync.setKeepHeaderWhenRefresh(true);
    PullToRefreshHeader header = new PullToRefreshHeader(this, syncManager);
    pullToSync.setHeaderView(header);
    // The header is both the visible header view and a UI handler, so it receives the frame's pull
    // and refresh progress.
    pullToSync.addPtrUIHandler(header);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Enables pull-to-sync only while item 0 is fully visible.
        pullToSync.setEnabled(linearLayout.findFirstCompletelyVisibleItemPosition() == 0);
      }
    });

    pullToSync.setPtrHandler(new PtrHandler() {
      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkCanRefresh(recyclerView);
      }

      @Override public void onRefreshBegin(PtrFrameLayout frame) {

      }
    });

  }

  @Override
  protected void onStart() {
    super.onStart();
    bluetoothProvider.callRegisterBluetoothChangeState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!onCreated) {
      elementsProvider.updateAllDashboardItems();
    }
    onCreated = false;
    // Any earlier event subscription is dropped first, so only one observer executes commands.
    if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
      eventSubscription.unsubscribe();
    }
    eventSubscription = elementsProvider.getEventStream()
        .subscribe(new SubjectObserver<ActivityCommand<DashboardAdapter, DashboardActivity>>("Dash error") {
          @Override
          public void onNext(ActivityCommand<DashboardAdapter, DashboardActivity> command) {
            command.execute(adapter, DashboardActivity.this);
          }
        });

    // The sync flag is read on a new thread and handled on the main thread. True starts the
    // refresh animation; false ends it and reloads every dashboard item.
    syncSub =
        syncManager.isSyncInProgress()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(isSArg -> {
              if (isSArg) {
                pullToSync.autoRefresh();
              } else {
                pullToSync.refreshComplete();
                elementsProvider.updateAllDashboardItems();
              }
            });
  }

  @Override
  protected void onPause() {
    super.onPause();

    // syncSub is assigned in every onResume, so it is non-null here.
    syncSub.unsubscribe();
    syncSub = null;
  }

  @Override
  protected void onStop() {
    // The event subscription lives from onResume to onStop, and the Bluetooth unregister pairs
    // with the register in onStart.
    if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
      eventSubscription.unsubscribe();
      eventSubscription = null;
    }
    bluetoothProvider.callUnregisterBluetoothChangeState();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // drop the registered scroll listeners
    RecyclerView recyclerView = this.recyclerView;
    // Removes the scroll listener added in onCreate, which refers to pullToSync and the layout
    // manager.
    recyclerView.clearOnScrollListeners();
    adapter.onDestroy();
    super.onDestroy();
  }

  @Override
  protected int getLabel() {
    return R.string.title_activity_main;
  }

  public void mileageHintVisibility(boolean isVisible, MileageFrame mileageFrame) {
    mileageLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    // With a null frame only the visibility changes. If the frame's kilometre max and min differ
    // by less than 1, a single floored max value is shown; otherwise the floored min and max fill
    // the range text.
    if (mileageFrame != null) {
      if (Math.abs(mileageFrame.getMax(Odometer.Unit.KILOMETER)
          - mileageFrame.getMin(Odometer.Unit.KILOMETER))
          < 1) {
        mileageTextView.setText(
            String.format(getString(R.string.mileage_input_lower),
                StringTools.buildCheck(mileageFrame.getMax(Odometer.Unit.KILOMETER),
                    Unit.DISTANCE, Format.FLOOR)));
      } else {
        mileageTextView.setText(
            String.format(getString(R.string.refuel_mileage_input_between),
                StringTools.buildCheck(mileageFrame.getMin(Odometer.Unit.KILOMETER),
                    Unit.DISTANCE, Format.FLOOR),
                StringTools.buildCheck(mileageFrame.getMax(Odometer.Unit.KILOMETER),
                    Unit.DISTANCE, Format.FLOOR)));
      }
    }
  }
}
