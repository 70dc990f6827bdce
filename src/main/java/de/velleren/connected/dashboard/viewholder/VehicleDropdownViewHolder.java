/*
 * Dashboard card that shows the current garage vehicle and drops down an inner list of the user's
 * other vehicles. Binding stores the GarageItem and its connection event, fills the inner adapter
 * with every vehicle except the current one, and shows the current vehicle's image, texts and
 * connectivity. Tapping the card toggles an animated inner list when there is more than one
 * vehicle. Through the callback methods, a vehicle picked in the list becomes the current car in
 * both the item and the GarageVehicleProvider.
 */
package de.velleren.connected.dashboard.viewholder;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Transformation;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.connected.R;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.ImageUtils;
import de.velleren.connected.utils.TextTools;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The inner adapter receives this holder as its callback.
 */
public class VehicleDropdownViewHolder extends BaseDashboardViewHolder
    implements VehicleDropdownCallback {

  RecyclerView innerRecyclerView;
  ImageView garageItemPicture;
  ImageView garageItemConnectivity;
  TextView carNameTextView;
  TextView carBaseInfoTextView;
  TextView carLicensePlateNumTextView;
  ImageView garageItemArrow;
  /**
   * Tracks the open state so that each card tap toggles it.
   */
  boolean isExpanded = false;

  final AccountDataProvider accountDataProvider;
  private final GarageVehicleProvider garageVehicleProvider;
  /**
   * Set only in bindItem. The click listener reads it, so a tap before the first bind would fail.
   */
  GarageItem garageItem;
  final VehicleDropdownAdapter adapter;
  /**
   * Every vehicle except the current one. It is rebuilt on each bind and each tap.
   */
  List<GarageVehicle> filteredVehicleListItem;

  private VehicleConnectionEvent vehicleConnectionStatus;

  public VehicleDropdownViewHolder(
      final View itemView, GarageVehicleProvider garageVehicleProvider,
      final AccountDataProvider accountDataProvider) {
    super(itemView);
    this.garageVehicleProvider = garageVehicleProvider;
    this.accountDataProvider = accountDataProvider;

    ButterKnife.inject(this, itemView);
    // Does nothing with zero or one vehicle. Otherwise it refreshes the list first, so it reflects
    // the current selection, and then toggles the open state.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (garageItem.getGarageVehicles() != null
            && garageItem.getGarageVehicles().size() > 1) {
          filteredVehicleListItem = removeCurrentSelectionFromList(garageItem
              .getGarageVehicles(), garageItem.getGarageVehicle());
          adapter.setData(filteredVehicleListItem);
          adapter.notifyDataSetChanged();
          setExpanded(!isExpanded);
        }
      }
    });
    // Vertical list, not reversed.
    innerRecyclerView.setLayoutManager(
        new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));

    adapter =
        new VehicleDropdownAdapter(this, accountDataProvider);
    innerRecyclerView.setAdapter(adapter);
  }

  /**
   * The event is stored before setCurrentCarData because that method reads vehicleConnectionStatus
   * for the connectivity icon.
   */
  @Override public void bindItem(DashboardItem dashboardItem) {
    garageItem = (GarageItem) dashboardItem;
    vehicleConnectionStatus = garageItem.getVehicleConnectionEvent();
    filteredVehicleListItem = removeCurrentSelectionFromList(garageItem.getGarageVehicles(),
        garageItem.getGarageVehicle());
    adapter.setData(filteredVehicleListItem);
    adapter.setEvent(garageItem.getVehicleConnectionEvent());
    setCurrentCarData(garageItem.getGarageVehicle());
    // INVISIBLE, not GONE, keeps the arrow's space, so the layout does not shift when the arrow is
    // hidden.
    if (garageItem.getGarageVehicles() != null && garageItem.getGarageVehicles().size() > 1) {
      garageItemArrow.setVisibility(View.VISIBLE);
    } else {
      garageItemArrow.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Saves the state, and the arrow's selected flag mirrors it.
   */
  @Override public void setExpanded(final boolean isExpanded) {
    this.isExpanded = isExpanded;
    garageItemArrow.setSelected(isExpanded);
    // Animate the inner list height between collapsed and showing every item
    final int start = innerRecyclerView.getLayoutParams().height;
    // Open height is item count times the item dimension. For example, 3 items of 48px give 144px;
    // closed is 0. The cast truncates fractional pixels.
    final int end = (isExpanded)
        ? (int) (adapter.getItemCount() * itemView.getResources()
        .getDimension(
            R.dimen.dashboard_dropdown_item_height))
        : 0;
    final ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
    // 300 ms.
    valueAnimator.setDuration(300);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (Integer) valueAnimator.getAnimatedValue();
        // Changing the height alone has no effect until requestLayout runs.
        innerRecyclerView.getLayoutParams().height = value;
        innerRecyclerView.requestLayout();
      }
    });
    valueAnimator.start();
  }

  /**
   * A null vehicle is ignored. The item, the card's display and the provider are updated before
   * onCurrentCarChange is called.
   */
  @Override public void setSelectedVehicle(GarageVehicle vehicle) {
    if (vehicle != null) {
      garageItem.setCar(vehicle);
      setCurrentCarData(vehicle);
      garageVehicleProvider.setCurrentGarageVehicle(vehicle);
      garageItem.onCurrentCarChange();
    }
  }

  private void setCurrentCarData(final GarageVehicle vehicle) {
    // Skipped when the vehicle or its connected vehicle is null. The picture then keeps its last
    // image.
    if (vehicle != null && vehicle.getConnectedVehicle() != null) {
      final boolean cached = ImageHandler.hasCachedFile(
          itemView.getContext(), vehicle.getConnectedVehicle().getThumbnailUrl());
      // The token is fetched on io. flatMap runs after observeOn, so Picasso's into() runs on the
      // main thread.
      accountDataProvider.callActiveToken(cached)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .flatMap(new Func1<Token, Observable<?>>() {
            @Override public Observable<?> call(Token token) {
              ImageHandler.getInstance(itemView.getContext(), accountDataProvider)
                  .load(vehicle.getConnectedVehicle().getThumbnailUrl())
                  .networkPolicy(cached ? NetworkPolicy.OFFLINE : NetworkPolicy.NO_CACHE)
                  .resize((int) itemView.getContext().getResources().getDimension(R.dimen.dashboard_car_image_size),
                      (int) itemView.getContext().getResources().getDimension(R.dimen.dashboard_car_image_size))
                  .centerCrop()
                  .placeholder(R.drawable.ic_car_placeholder)
                  .error(R.drawable.ic_car_placeholder)
                  .transform(new Transformation() {

                    @Override public Bitmap transform(Bitmap source) {
                      return ImageUtils.getCircularBitmap(source);
                    }

                    // The vehicle name in the key keeps round thumbnails of different vehicles
                    // apart in Picasso's cache.
                    @Override public String key() {
                      return "round_image_small" + vehicle.getConnectedVehicle().getName();
                    }
                  })
                  .into(garageItemPicture,null);
              return null;
            }
          })
          .subscribe(new ErrorObserver("Vehicle drop holder image error"));
    }
    carNameTextView.setText(
        TextTools.generateCarName(vehicle, itemView.getContext().getResources()));
    carBaseInfoTextView.setText(
        TextTools.generateCarBaseInfo(vehicle, itemView.getContext().getResources()));
    carLicensePlateNumTextView.setText(
        TextTools.generateCarLicensePlateNumber(vehicle, itemView.getContext().getResources()));
    // Same four-way visibility rule as the list rows. With an empty plate and a non-empty name,
    // base info is shown only if its text is not empty.
    if (TextTools.generateCarLicensePlateNumber(vehicle,
        itemView.getContext().getResources()).equals("")) {
      if (TextTools.generateCarName(vehicle, itemView.getContext().getResources()).equals("")) {
        carBaseInfoTextView.setVisibility(View.VISIBLE);
        carNameTextView.setVisibility(View.GONE);
        carLicensePlateNumTextView.setVisibility(View.GONE);
      } else {
        if (carBaseInfoTextView.getText().toString().equals("")) {
          carBaseInfoTextView.setVisibility(View.GONE);
        } else {
          carBaseInfoTextView.setVisibility(View.VISIBLE);
        }
        carNameTextView.setVisibility(View.VISIBLE);
        carLicensePlateNumTextView.setVisibility(View.GONE);
      }
    } else {
      if (TextTools.generateCarName(vehicle, itemView.getContext().getResources()).equals("")) {
        carBaseInfoTextView.setVisibility(View.VISIBLE);
        carNameTextView.setVisibility(View.GONE);
        carLicensePlateNumTextView.setVisibility(View.VISIBLE);
      } else {
        carBaseInfoTextView.setVisibility(View.GONE);
        carNameTextView.setVisibility(View.VISIBLE);
        carLicensePlateNumTextView.setVisibility(View.VISIBLE);
      }
    }
    // Without a connected vehicle the icon keeps its previous selected state.
    if (vehicle != null && vehicle.getConnectedVehicle() != null) {

      if (vehicleConnectionStatus != null && vehicleConnectionStatus.isConnected(vehicle.getVin())) {
        garageItemConnectivity.setSelected(true);
      } else {
        garageItemConnectivity.setSelected(false);
      }
    }
  }

  /**
   * Returns a new list, leaving the input unchanged. Every entry whose vehicle id equals the given
   * vehicle's id is left out. For example, ids A, B and C with B selected give A and C. The list,
   * the vehicle and each entry's id must be non-null.
   */
  final List<GarageVehicle> removeCurrentSelectionFromList(List<GarageVehicle> list,
      GarageVehicle garageVehicle) {
    List<GarageVehicle> newlist = new ArrayList<>();
    for (int i = 0, size = list.size(); i < size; i++) {
      if (!list.get(i).getVehicleId().equals(garageVehicle.getVehicleId())) {
        newlist.add(list.get(i));
      }
    }
    return newlist;
  }
}
