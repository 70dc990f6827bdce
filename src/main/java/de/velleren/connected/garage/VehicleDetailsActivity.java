/*
 * Shows one vehicle's details. onCreate reads the vehicle id from the intent, onResume subscribes
 * the activity itself to that vehicle's stream and onPause unsubscribes. Each emitted vehicle
 * fills the name, the plate and the two parameter columns, loads the image once the image view has
 * been laid out, and queries the fuel level to fill the tank-volume text. The edit button opens
 * EditVehicleActivity for a result, and this screen finishes when that result is OK.
 */
package de.velleren.connected.garage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.NetworkPolicy;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DocumentProvider;
import de.velleren.common.library.VehicleStatusProvider;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.carstatus.FuelLevel;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VehicleDetailsActivity extends BaseActivity implements Observer<ConnectedVehicle> {
  /**
   * Ties the edit screen's result to onActivityResult.
   */
  private static final int REQUEST_CODE_EDIT_CAR = 1;

  private String vehicleId;
  /**
   * Set in onResume and released in onPause, so there is exactly one active subscription while the
   * screen is in the foreground.
   */
  private Subscription subscribe;

  @Inject VehicleStatusProvider vehicleStatusProvider;
  @Inject ConnectedVehicleProvider connectedVehicleProvider;
  @Inject VehicleDetailsParameters parametersLayout;
  @Inject AccountDataProvider accountDataProvider;
  @Inject DocumentProvider documentDataProvider;

  @InjectView(R.id.carDetailsEdit) ToolbarExtraView toolbarEdit;
  @InjectView(R.id.carDetailsImage) ImageView carDetailsImage;
  @InjectView(R.id.carDetailsLeftColumn) TextView carDetailsLeftColumn;
  @InjectView(R.id.carDetailsRightColumn) TextView carDetailsRightColumn;
  @InjectView(R.id.carDetailsName) TextView carDetailsName;
  @InjectView(R.id.carDetailsNumberplate) TextView carDetailsNumberplate;
  @InjectView(R.id.carDetailsTankVolumen) TextView carDetailsTankVolumen;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vehicle_details);
    // Same extra key that editCarClick passes on to the edit screen.
    vehicleId = getIntent().getStringExtra("key_vehicle_id");
  }

  @Override protected void onResume() {
    super.onResume();
    // The activity is its own Observer; no observeOn is applied here, so onNext runs on whatever
    // thread the provider emits on.
    subscribe = connectedVehicleProvider.getConnectedVehicle(vehicleId)
        .subscribe(this);
  }
  @Override protected int getLabel() {
    return R.string.title_activity_car_details;
  }

  @Override protected void onPause() {
    super.onPause();
    // onResume always runs before onPause, so subscribe is already set here.
    subscribe.unsubscribe();
  }

  @OnClick(R.id.carDetailsEdit) void editCarClick(){
    ActivityOptionsCompat efficientTransition = TransitionAnimation.getBottomToTopSlideWithFade(this);
    Intent intent = new Intent(this, EditVehicleActivity.class);
    intent.putExtra("key_vehicle_id", vehicleId);
    ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_EDIT_CAR, efficientTransition.toBundle());
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    Timber.i(e, "Car loading error.");
  }

  @Override public void onNext(final ConnectedVehicle vehicle) {
    Timber.i("vehicle details on next");
    Timber.i("vehicle vin: " + vehicle.getVin() + " vehicle rbkey: " + vehicle.getKey(KeyType.FAS_IDENT));
    // Waits for a layout pass because the image is resized to the view's width and height, which
    // are zero before layout.
    carDetailsImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
        .OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        // Removed first so each emitted vehicle triggers only one image load.
        PreviewImageView.removeOnGlobalLayoutListener(carDetailsImage, this);
        // A cached image is loaded offline only; otherwise NO_CACHE skips the cache lookup and
        // goes to the network.
        final boolean fileExists = ImageHandler.hasCachedFile(VehicleDetailsActivity.this, vehicle.getImageUrl());
        // The token is fetched on the io scheduler and delivered on the main thread, where
        // Picasso's into must be called.
        accountDataProvider.callActiveToken(fileExists).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ShortObserver<Token>() {
          @Override public void onError(Throwable e) {
            Timber.i(e, "vehicle details image error");
          }

          @Override public void onNext(Token t) {
            // The image is centre-cropped to the view's size, and the placeholder is shown both
            // while it loads and when loading fails.
            ImageHandler.getInstance(VehicleDetailsActivity.this, accountDataProvider).load(vehicle.getImageUrl())
                .networkPolicy(fileExists ? NetworkPolicy.OFFLINE : NetworkPolicy.NO_CACHE)
                .resize(carDetailsImage.getWidth(), carDetailsImage.getHeight())
                .centerCrop().placeholder(R.drawable.img_car_placeholder).error(R.drawable.img_car_placeholder)
                .into(carDetailsImage, null);
          }
        });
      }
    });
    // data[0] holds the labels and data[1] the values, one per line, so the two columns line up
    // row by row.
    String[] data = parametersLayout.getData(vehicle, this);
    carDetailsLeftColumn.setText(data[0]);
    carDetailsRightColumn.setText(data[1]);
    carDetailsName.setText(vehicle.getName());
    carDetailsNumberplate.setText(vehicle.getRegistration());
    // defaultIfEmpty turns an empty result into a single null, so onNext still runs and sets the
    // tank text.
    vehicleStatusProvider.getFuelLevelPercent(vehicle.getVehicleId())
        .defaultIfEmpty((FuelLevel)null)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<FuelLevel>() {
          @Override
          public void onCompleted() {
            Timber.d("getFuelLevelPercent completed");
          }

          @Override
          public void onError(Throwable e) {
            Timber.e("getFuelLevelPercent error: " + e.getMessage());
            // Even on error, the tank text falls back to the classification's capacity.
            carDetailsTankVolumen.setText(
                    StringTools.buildCheckWithUnit(vehicle.getVehicleClassification().getTankCapacity(),
                    Unit.TANK_CAPACITY, Format.ROUND)
            );
          }

          @Override
          public void onNext(FuelLevel fuelLevel) {
            Timber.d("getFuelLevelPercent next");
            // The fuel percentage is only logged; the text always shows a tank capacity.
            if (fuelLevel !=null) {
              Timber.d("getFuelLevelPercent: Fuel level in percent: "
                      + fuelLevel.getFuelLevel() + "%"
              );
              Timber.d("getFuelLevelPercent: tankCapacity from DB: "
                      + vehicle.getVehicleClassification().getTankCapacity()
              );
              // A capacity of 0 is replaced by the formatter's default value.
              if (vehicle.getVehicleClassification().getTankCapacity()!=0) {
                carDetailsTankVolumen.setText(
                        StringTools.buildCheckWithUnit(
                                vehicle.getVehicleClassification().getTankCapacity(),
                                Unit.TANK_CAPACITY, Format.ROUND
                        )
                );
              } else {
                carDetailsTankVolumen.setText(
                        StringTools.buildCheckWithUnit(
                                LiveFormatter.getDefaultTankCapacityValue(),
                                Unit.TANK_CAPACITY, Format.ROUND
                        )
                );
              }
            } else {
              Timber.d("getFuelLevelPercent, fuel level percent not received (null)");
              carDetailsTankVolumen.setText(
                      StringTools.buildCheckWithUnit(
                              vehicle.getVehicleClassification().getTankCapacity(),
                              Unit.TANK_CAPACITY, Format.ROUND)
              );
            }
          }
        });
  }

  /**
   * Only an OK result from the edit screen closes this one; other codes and results are ignored.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_EDIT_CAR && resultCode == RESULT_OK) {
      finish();
    }
  }



}
