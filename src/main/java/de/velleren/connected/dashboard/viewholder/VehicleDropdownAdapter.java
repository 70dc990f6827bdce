/*
 * Lists the garage vehicles in a dropdown RecyclerView. Each row is inflated from the same layout
 * and gets a reference back to this adapter. Through that reference a row can reach the shared
 * connection event, reach the account provider, or report a pick through selectVehicle. A pick
 * hands the vehicle to the callback and then collapses the dropdown. Both setData and setEvent
 * rebind every row.
 */
package de.velleren.connected.dashboard.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleDropdownAdapter extends RecyclerView.Adapter<VehicleDropdownItemViewHolder> {

    private final VehicleDropdownCallback dropdownExpander;
    private List<GarageVehicle> vehicleList;
    /**
     * Stays null until setEvent is called; one event is shared by all rows.
     */
    private VehicleConnectionEvent event;
    private final AccountDataProvider accountDataProvider;

    public VehicleDropdownAdapter(VehicleDropdownCallback dropdownExpander, AccountDataProvider accountDataProvider) {
        this.dropdownExpander = dropdownExpander;
        this.accountDataProvider = accountDataProvider;
        vehicleList = new ArrayList<GarageVehicle>();
    }

    public void setData(List<GarageVehicle> vehicleList) {
        // Copies the entries into the adapter's own list instead of keeping the caller's list. A
        // null argument fails in addAll after the list has already been cleared.
        this.vehicleList.clear();
        this.vehicleList.addAll(vehicleList);
        notifyDataSetChanged();
    }

    @Override
    public VehicleDropdownItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dropdown_item, parent, false);
        return new VehicleDropdownItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(VehicleDropdownItemViewHolder holder, int position) {
        // Position comes from the RecyclerView and stays in range of the list that getItemCount
        // reports.
        holder.bindItem(vehicleList.get(position));
    }

    @Override
    public int getItemCount() {
        return vehicleList.size();
    }

    public void selectVehicle(int position) {
        // Position must be a valid index into the current list, or get throws
        // IndexOutOfBoundsException. The vehicle is chosen before the dropdown collapses.
        dropdownExpander.setSelectedVehicle(vehicleList.get(position));
        dropdownExpander.setExpanded(false);
    }

    public VehicleConnectionEvent getEvent() {
        return event;
    }

    public void setEvent(VehicleConnectionEvent event) {
        this.event = event;
        // Rebinds all rows so that each of them reads the new event.
        notifyDataSetChanged();
    }

    public AccountDataProvider getAccountDataProvider() {
        return accountDataProvider;
    }
}
