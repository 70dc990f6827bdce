/*
 * Feeds the garage RecyclerView with one row per GarageVehicle of the held Garage, showing a round
 * thumbnail, name, base info, license plate and a connectivity marker. The owning screen pushes
 * data in with setGarage and setEvent, and onBindViewHolder reads both. For a vehicle with a
 * connected vehicle, binding first requests an active token off the main thread, then loads the
 * thumbnail on the main thread. A row click either opens the vehicle details screen or, once
 * setVin was called, writes that VIN into the vehicle and saves it through the provider given to
 * setData.
 */
package de.velleren.connected.garage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Transformation;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.dongle.configuration.VehicleConfigurationChangesProvider;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.R;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.ImageUtils;
import de.velleren.connected.utils.TextTools;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class GarageAdapter extends RecyclerView.Adapter<GarageAdapter.ViewHolder> {
    /**
     * The VIN to assign. While it is null a row click opens the details screen; otherwise the
     * click updates the vehicle.
     */
    String vin;
    AccountDataProvider accountDataProvider;
    private ConnectedVehicleProvider connectedVehicleProvider;
    /**
     * The latest connection status from setEvent. Until the first event arrives it is null and
     * every row shows as not connected.
     */
    private VehicleConnectionEvent event;
    /**
     * Set in onCreateViewHolder with the need-user-action flag on. After a successful save,
     * updateVehicle raises a configuration change on it.
     */
    VehicleConfigurationChangesProvider vehicleConfigurationChangesProvider;

    private SelectRbkeyCallback selectRbkey;

    /**
     * Starts with an empty vehicle list, so getItemCount returns 0 and no row is bound before
     * setGarage supplies data.
     */
    public GarageAdapter(AccountDataProvider accountDataProvider) {
        this.accountDataProvider = accountDataProvider;
        garage = new Garage();
        garage.setVehicles(new ArrayList<GarageVehicle>());
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Replaces the garage without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged afterwards, as GarageOverviewActivity does.
     */
    public void setGarage(Garage value) {
        garage = value;
    }

    private Garage garage;

    public void setSelectRbkey(SelectRbkeyCallback selectRbkey) {
        this.selectRbkey = selectRbkey;
    }

    public interface SelectRbkeyCallback {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the item layout's params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_vehicle_garage, parent, false);
        vehicleConfigurationChangesProvider = new VehicleConfigurationChangesProvider();
        vehicleConfigurationChangesProvider.setConfigurationNeedUserAction(true);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final GarageVehicle vehicle = garage.getVehicles().get(position);
        // The row's context is cast to Activity because the click starts the details activity with
        // transition options. The adapter therefore only works when its rows live in an Activity.
        final Activity context = (Activity) holder.carNameTextView.getContext();

        if (vehicle.getConnectedVehicle() != null) {
            // Checks the disk cache for the thumbnail URL first. The result is passed to
            // callActiveToken and also picks the network policy below.
            final boolean hasImage = ImageHandler.hasCachedFile(context, vehicle.getConnectedVehicle().getThumbnailUrl());
            accountDataProvider.callActiveToken(hasImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShortObserver<Token>() {
                        @Override
                        public void onError(Throwable throwable) {
                            Timber.i(throwable, "garage adapter image error");
                        }

                        @Override
                        public void onNext(Token token) {
                            ImageHandler.getInstance(context, accountDataProvider)
                                    .load(vehicle.getConnectedVehicle().getThumbnailUrl())
                                    .networkPolicy(hasImage ? NetworkPolicy.OFFLINE : NetworkPolicy.NO_CACHE)

                                    .resize((int) context.getResources().getDimension(R.dimen.dashboard_car_image_size),
                                            (int) context.getResources().getDimension(R.dimen.dashboard_car_image_size))
                                    .centerCrop()

                                    .placeholder(R.drawable.ic_car_placeholder)
                                    .error(R.drawable.ic_car_placeholder)

                                    .transform(new Transformation() {
                                        @Override
                                        public Bitmap transform(Bitmap source) {
                                            return ImageUtils.getCircularBitmap(source);
                                        }

                                        @Override
                                        public String key() {
                                            // Picasso caches the transformed bitmap under this
                                            // key, so it varies with the vehicle name; for a
                                            // vehicle named Car1 the key is round_image_smallCar1.
                                            return "round_image_small" + vehicle.getConnectedVehicle().getName();
                                        }
                                    })
                                    .into(holder.carImage, null);
                        }
                    });
        }

        // The three texts are set before visibility is decided, because one branch below reads the
        // base info back from its TextView.
        holder.carNameTextView.setText(TextTools.generateCarName(vehicle, context.getResources()));
        holder.carBaseInfoTextView.setText(TextTools.generateCarBaseInfo(vehicle, context.getResources()));
        holder.carLicensePlateNumberTextView.setText(TextTools.generateCarLicensePlateNumber(vehicle, context.getResources()));

        // Visibility follows which of plate and name are empty. With no plate and no name, only
        // base info shows. With no plate but a name, the plate is hidden and base info shows only
        // if it is not empty. With a plate and no name, base info and plate show. With both, name
        // and plate show and base info is hidden.
        if (TextTools.generateCarLicensePlateNumber(vehicle, context.getResources()).equals("")) {
            if (TextTools.generateCarName(vehicle, context.getResources()).equals("")) {
                holder.carBaseInfoTextView.setVisibility(View.VISIBLE);
                holder.carNameTextView.setVisibility(View.GONE);
                holder.carLicensePlateNumberTextView.setVisibility(View.GONE);
            } else {
                if (holder.carBaseInfoTextView.getText().toString().equals("")) {
                    holder.carBaseInfoTextView.setVisibility(View.GONE);
                } else {
                    holder.carBaseInfoTextView.setVisibility(View.VISIBLE);
                }
                holder.carLicensePlateNumberTextView.setVisibility(View.GONE);
            }
        } else {
            //GRZ IS NOT EMPTY
            if (TextTools.generateCarName(vehicle, context.getResources()).equals("")) {
                //VYROBA JE PRAZDNA
                holder.carBaseInfoTextView.setVisibility(View.VISIBLE);
                holder.carNameTextView.setVisibility(View.GONE);
                holder.carLicensePlateNumberTextView.setVisibility(View.VISIBLE);
            } else {
                //VYROBA JE UZ VYPLNENA
                holder.carBaseInfoTextView.setVisibility(View.GONE);
                holder.carNameTextView.setVisibility(View.VISIBLE);
                holder.carLicensePlateNumberTextView.setVisibility(View.VISIBLE);
            }
        }


        // Reset first because rows are recycled; otherwise a holder reused for a disconnected
        // vehicle would keep the previous vehicle's selected state.
        holder.carConnectivityView.setSelected(false);

        if (event != null) {
            if (event.isConnected(vehicle.getVin())) {
                holder.carConnectivityView.setSelected(true);
            }

        }

        // The listener captures this row's vehicle and context but reads the vin field at click
        // time, so a later setVin changes what a click does without rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vin == null) {
                    ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(context);
                    Intent intent = new Intent(context, VehicleDetailsActivity.class);
                    intent.putExtra("key_vehicle_id", vehicle.getVehicleId());
                    ActivityCompat.startActivity(context, intent, options.toBundle());
                } else {
                    updateVehicle(vehicle, vin);
                }
            }
        });

    }

    /**
     * Stores the newest connection status and rebinds every row, so each connectivity marker is
     * recomputed.
     */
    public void setEvent(VehicleConnectionEvent event) {
        this.event = event;
        notifyDataSetChanged();
    }

    /**
     * The VIN is written into the vehicle's connected vehicle before anything else. The save runs
     * only if setData supplied a provider, and its subscription is not kept. On completion the
     * configuration-change flag is raised; errors and emitted ids are only logged.
     */
    final void updateVehicle(final GarageVehicle connectedVehicleData, String vin) {
        connectedVehicleData.getConnectedVehicle().setVin(vin);
        if (connectedVehicleProvider != null) {
            connectedVehicleProvider.updateConnectedVehicle(connectedVehicleData.getConnectedVehicle()).subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {
                    vehicleConfigurationChangesProvider.setVehicleConfigurationChange(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    Timber.i(throwable, "updateVehicle");

                }

                @Override
                public void onNext(Long aLong) {
                    Timber.i("updated vehicle: " + aLong);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return garage.getVehicles().size();
    }

    /**
     * Empties the current Garage's list in place without notifying the RecyclerView.
     */
    public void clear() {
        garage.getVehicles().clear();
    }

    /**
     * Holds the views of one row. The fields are public so that the injector can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView carImage;
        public ImageView carConnectivityView;
        public TextView carNameTextView;
        public TextView carBaseInfoTextView;
        public TextView carLicensePlateNumberTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the five view fields from itemView during construction, so they are set before
            // any bind.
            ButterKnife.inject(this, itemView);
        }


    }

    /**
     * Supplies the provider that updateVehicle saves through. Without it, a click with a VIN set
     * changes the vehicle in memory but saves nothing.
     */
    public void setData(ConnectedVehicleProvider connectedVehicleProvider) {
        this.connectedVehicleProvider = connectedVehicleProvider;

    }

}
