/*
 * Keeps an ordered list of dashboard items for a RecyclerView in step with three RxJava streams,
 * all subscribed in the constructor. Vehicle connection events refresh every item through the
 * items provider. When a car connects, the refresh comes after the lookup that tries to make that
 * car the current garage vehicle. The element stream and the update stream insert, replace or
 * remove list entries on the main thread, each with the matching notify call. All subscriptions
 * live in one CompositeSubscription, which onDestroy ends before it tears down the provider.
 */
package de.velleren.connected.dashboard;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.dashboard.viewholder.BaseDashboardViewHolder;
import de.velleren.connected.dashboard.viewholder.DashboardItem;
import de.velleren.connected.dashboard.viewholder.LastTripViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class DashboardAdapter extends RecyclerView.Adapter<BaseDashboardViewHolder> {

    private final DashboardItemsProvider elementsProvider;
    private final ViewHolderBuilder builder;
    /**
     * Backs every adapter position and is kept in ascending order of getType, so positions follow
     * item type. Both list streams change it only on the main thread, each change paired with its
     * notify call.
     */
    final List<DashboardItem> list = new ArrayList<>();

    /**
     * Holds the three constructor subscriptions plus one for each connected-vehicle lookup, so
     * onDestroy can end them all with one call. The lookups pile up here until then.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Subscribes straight away, so the provider streams start as soon as the adapter is built and
     * keep feeding it until onDestroy.
     */
    public DashboardAdapter(final DashboardItemsProvider elementsProvider, final ViewHolderBuilder builder, final DongleLiveDataProvider dataProvider) {
        this.elementsProvider = elementsProvider;
        this.builder = builder;
        // distinctUntilChanged drops an event equal to the one before it, so a repeated connection
        // state triggers no second refresh. No scheduler is set, so the callback runs on whatever
        // thread the provider emits on.
        final Subscription subscriptionA = dataProvider.checkVehicleConnectionStatus()
                .distinctUntilChanged().subscribe(new Action1<VehicleConnectionEvent>() {
                    @Override
                    public void call(final VehicleConnectionEvent vehicleConnectionEvent) {
                        Timber.d("QQQ DashboardActivity connection event %s", vehicleConnectionEvent.isConnected());
                        // When connected, the car is looked up by the event's VIN and the refresh
                        // runs once the lookup emits. When disconnected, the refresh runs at once
                        // and the current vehicle is left untouched.
                        if (vehicleConnectionEvent.isConnected()) {
                            subscriptions.add(elementsProvider.getGarageVehicleProvider().getGarageVehicleByVin( vehicleConnectionEvent.getVehicleVin())
                                    .map(new Func1<GarageVehicle, VehicleConnectionEvent>() {
                                        @Override
                                        public VehicleConnectionEvent call(GarageVehicle garageVehicle) {
                                            // A missing car, a car without a connected vehicle, or
                                            // one marked deleted is only logged and the current
                                            // vehicle stays as it was. The event still goes on, so
                                            // the refresh below happens in every case.
                                            if (garageVehicle==null || garageVehicle.getConnectedVehicle()==null || garageVehicle.getConnectedVehicle().isDeleted()) {
                                                Timber.e("DashboardAdapter garageVehicle == null; used vin: " + vehicleConnectionEvent.getVehicleVin());
                                            }else{
                                                elementsProvider.getGarageVehicleProvider().setCurrentGarageVehicle(garageVehicle);
                                            }

                                            // The map is used only for its side effect and hands
                                            // back the same event so that onNext can trigger the
                                            // refresh.
                                            return vehicleConnectionEvent;
                                        }
                                    }).subscribe(new ShortObserver<VehicleConnectionEvent>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            Timber.i(e, "Connection listener in dashboard failed!");
                                        }
                                        @Override
                                        public void onNext(VehicleConnectionEvent vehicleConnectionEvent) {
                                            // Runs after setCurrentGarageVehicle, so items rebuilt
                                            // here can read the newly selected vehicle.
                                            elementsProvider.updateAllDashboardItems();
                                        }
                                    }));
                        } else {
                            elementsProvider.updateAllDashboardItems();
                        }
                    }
                });
        subscriptions.add(subscriptionA);

        // subscribeOn moves the provider's work to the IO scheduler and observeOn delivers each
        // item on the main thread, where the list edits and notify calls below must run.
        Subscription subscription = this.elementsProvider.getDashboardElements().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<DashboardItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this stream, so no later elements reach the list.
                        Timber.i(e, "Construction of the dashboard element failed!");
                    }

                    @Override
                    public void onNext(DashboardItem element) {
                        // Invalid items are skipped. This stream never removes an entry; only the
                        // update stream does.
                        if (element.isValid()) {
                            // an item of the same type replaces the existing one
                            boolean found = false;
                            int index = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getType() == element.getType()) {
                                    found = true;
                                    index = i;
                                    break;
                                }
                            }
                            // Replacing in place keeps the position, so notifyItemChanged on the
                            // same index is enough and the insertion code is skipped.
                            if (found) {
                                list.set(index, element);
                                notifyItemChanged(index);
                                return;
                            }
                            // keep the list ordered by item type
                            int i = 0;
                            // Stops at the first entry whose type is not smaller than the new one,
                            // which gives the sorted insertion point. For types [1, 3, 5] and a
                            // new type 4 the loop ends at i = 2 and the list becomes [1, 3, 4, 5];
                            // an empty list gives i = 0.
                            while (i < list.size()) {
                                if (list.get(i).getType() >= element.getType())
                                    break;
                                i++;
                            }

                            list.add(i, element);
                            // Must use the same index as add, or RecyclerView would animate the
                            // wrong row.
                            notifyItemInserted(i);

                        }
                    }
                });
        subscriptions.add(subscription);

        // Uses the same threading as the element stream, but matches entries with contains and
        // indexOf, so by equals rather than by type.
        subscription = this.elementsProvider.getUpdateStream().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<DashboardItem>() {
                    @Override
                    public void call(DashboardItem dashboardItem) {
                        if (list.contains(dashboardItem)) {
                            final int index = list.indexOf(dashboardItem);
                            // A known item that is still valid is swapped in at its place. One
                            // that became invalid is removed, which moves every later position
                            // down by one.
                            if (dashboardItem.isValid()) {
                                list.set(index, dashboardItem);
                                notifyItemChanged(index);
                            } else {
                                list.remove(index);
                                notifyItemRemoved(index);
                            }
                        } else if (dashboardItem.isValid()) {
                            int index = 0;
                            while (index < list.size()) {
                                // Because of >=, an item whose type is already present but which
                                // equals no entry goes in front of the existing entries of that
                                // type.
                                if (list.get(index).getType() >= dashboardItem.getType())
                                    break;
                                index++;
                            }
                            list.add(index, dashboardItem);
                            notifyItemInserted(index);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this stream, so the list receives no more dynamic updates.
                        Timber.i(throwable, "Adding dynamic elements to dashboard list failed!");
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onViewDetachedFromWindow(BaseDashboardViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only LastTripViewHolder is told about detaching; other holders get just the base
        // behaviour.
        if (holder instanceof LastTripViewHolder) {
            ((LastTripViewHolder) holder).onViewDetached();
        }
    }

    @Override
    public BaseDashboardViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is the item's type from getItemViewType, so the builder has to create a holder
        // for every type that can appear in the list.
        return this.builder.buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseDashboardViewHolder holder, int position) {
        holder.bindItem(this.getItem(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type serves as the view type and is also the key the list is sorted by.
        return list.get(position).getType();
    }

    public DashboardItem getItem(int position) {
        return list.get(position);
    }

    /**
     * Ends every subscription first so no further list changes arrive, then releases the items
     * provider. The adapter stops updating after this call.
     */
    public void onDestroy() {
        subscriptions.unsubscribe();
        elementsProvider.onDestroy();
    }

}
