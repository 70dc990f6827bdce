/*
 * Shows one vehicle as a row of the inner dropdown list and reports taps on the row to the adapter
 * by layout position. On bind, it cancels any earlier image request, gets the active token off the
 * main thread, and then loads a round thumbnail into the picture on the main thread. It also picks
 * which of the three text views are visible from the generated name, plate and base info. It sets
 * the connection icon's selected state from the event the adapter holds.
 */
package de.velleren.connected.dashboard.viewholder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Transformation;

import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.R;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.ImageUtils;
import de.velleren.connected.utils.TextTools;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VehicleDropdownItemViewHolder extends RecyclerView.ViewHolder {

  ImageView garageItemPicture;
  ImageView garageBluetoothState;
  TextView carNameTextView;
  TextView carBaseInfoTextView;
  TextView carLicensePlateNumTextView;
  /**
   * Last event read from the adapter, and refreshed on every bind.
   */
  private VehicleConnectionEvent vehicleConnectionStatus;
  /**
   * Pending token and image request for the vehicle this row shows, or null when there is none.
   */
  private Subscription imageSubscription;
  final VehicleDropdownAdapter adapter;

  /**
   * The click listener reads the final constructor parameter, so it works even though the adapter
   * field is assigned after it.
   */
  public VehicleDropdownItemViewHolder(View itemView, final VehicleDropdownAdapter adapter) {
    super(itemView);

    ButterKnife.inject(this, itemView);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        adapter.selectVehicle(getLayoutPosition());
      }
    });
    this.adapter = adapter;
  }

  public void bindItem(final GarageVehicle vehicle) {
    // Without a connected vehicle no image request is made and the picture is reset.
    if (imageSubscription != null) {
      // A recycled holder would otherwise still get the image request of the vehicle it showed
      // before.
      imageSubscription.unsubscribe();
      imageSubscription = null;
    }
    if(vehicle.getConnectedVehicle()!=null) {
      // Computed once and captured. Both the token call and the network policy below depend on it.
      final boolean cached = ImageHandler.hasCachedFile(
          itemView.getContext(), vehicle.getConnectedVehicle().getThumbnailUrl());
      // The token value itself is unused and only gates the load. Subscribing on io and observing
      // on the main thread lets Picasso's into() run on the main thread, which it requires.
      imageSubscription = adapter.getAccountDataProvider().callActiveToken(cached).subscribeOn(Schedulers.io()).observeOn(
          AndroidSchedulers.mainThread()).subscribe(new ShortObserver<Token>() {
        @Override public void onError(Throwable e) {
          // Errors are only logged, and the picture keeps whatever it showed.
          Timber.i(e, "Vehicle drop item holder image error");
        }

        @Override public void onNext(Token token) {

          ImageHandler.getInstance(itemView.getContext(), adapter.getAccountDataProvider())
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

                // Picasso puts this key into its cache key. Appending the name, for example
                // "round_image_small" plus "Golf", keeps one vehicle's round image apart from
                // another's.
                @Override public String key() {
                  return "round_image_small" + vehicle.getConnectedVehicle().getName();
                }
              })
              .into(garageItemPicture,null);
        }
      });


    } else {
      garageItemPicture.setImageResource(R.drawable.ic_car_placeholder);
    }
    carNameTextView.setText(
        TextTools.generateCarName(vehicle, itemView.getContext().getResources()));
    carBaseInfoTextView.setText(
        TextTools.generateCarBaseInfo(vehicle, itemView.getContext().getResources()));
    carLicensePlateNumTextView.setText(
        TextTools.generateCarLicensePlateNumber(vehicle, itemView.getContext().getResources()));

    // Four cases. Empty plate and empty name shows only the base info. Empty plate with a name
    // shows the name, plus the base info if it is not empty. A plate with no name shows base info
    // and plate. A plate with a name shows name and plate and hides the base info.
    if (TextTools.generateCarLicensePlateNumber(vehicle,
        itemView.getContext().getResources()).equals("")) {

      if (TextTools.generateCarName(vehicle, itemView.getContext().getResources()).equals("")) {
        carBaseInfoTextView.setVisibility(View.VISIBLE);
        carNameTextView.setVisibility(View.GONE);
        carLicensePlateNumTextView.setVisibility(View.GONE);
      } else {
        // Checks the text already set above instead of generating it again.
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
    // The icon is selected only when an event exists and it reports this vehicle's VIN as
    // connected. Otherwise it is cleared, so a recycled row never keeps a stale state.
    vehicleConnectionStatus = adapter.getEvent();
    if (vehicleConnectionStatus != null && vehicleConnectionStatus.isConnected(vehicle.getVin())) {
      garageBluetoothState.setSelected(true);
    } else {
      garageBluetoothState.setSelected(false);
    }
  }
}
