/*
 * Creates dashboard card view holders by integer view type, each with its own inflated card
 * layout. The constructor stores ten data providers once, and buildViewHolder hands each holder
 * only the subset it needs, so all holders built by one instance share the same provider objects.
 * Types 0 to 10 map to specific cards. Any other value, negative ones included, falls to the
 * function buttons card, which receives the most providers.
 */
package de.velleren.connected.dashboard;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.viewholder.BaseDashboardViewHolder;
import de.velleren.connected.dashboard.viewholder.BatteryViewHolder;
import de.velleren.connected.dashboard.viewholder.BluetoothViewHolder;
import de.velleren.connected.dashboard.viewholder.ButtonsViewHolder;
import de.velleren.connected.dashboard.viewholder.ContentUpdatedViewHolder;
import de.velleren.connected.dashboard.viewholder.DiagnosticCheckViewHolder;
import de.velleren.connected.dashboard.viewholder.DrivingModeViewHolder;
import de.velleren.connected.dashboard.viewholder.FirmwareUpdateViewHolder;
import de.velleren.connected.dashboard.viewholder.FuelLevelViewHolder;
import de.velleren.connected.dashboard.viewholder.LastTripViewHolder;
import de.velleren.connected.dashboard.viewholder.OilLevelDashboardViewHolder;
import de.velleren.connected.dashboard.viewholder.TriplogOverviewViewHolder;
import de.velleren.connected.dashboard.viewholder.VehicleDropdownViewHolder;

public class ViewHolderBuilder {

    /**
     * Kept for the builder's lifetime and passed unchanged into the holders.
     */
    private final BluetoothProvider bluetoothProvider;
    private final TripDataProvider tripDataProvider;
    private final RefuelDataProvider refuelDataProvider;
    private final GarageVehicleProvider garageVehicleProvider;
    private final ErrorProvider errorProvider;
    private final AccountDataProvider accountDataProvider;
    private final DongleLiveDataProvider dongleLiveDataProvider;
    private final FuelInformationProvider fuelInformationProvider;
    private final ConnectedVehicleProvider connectedVehicleProvider;
    private final MileageProvider mileageProvider;

    /**
     * No provider is checked for null here, and dongleLiveDataProvider is called directly whenever
     * a type 0 holder is built.
     */
    public ViewHolderBuilder(final GarageVehicleProvider garageVehicleProvider, final BluetoothProvider bluetoothProvider, final TripDataProvider tripDataProvider,
                             final RefuelDataProvider refuelDataProvider, final DongleLiveDataProvider dongleLiveDataProvider, final ErrorProvider errorProvider,
                             final AccountDataProvider accountDataProvider, final FuelInformationProvider fuelInformationProvider,
                             final ConnectedVehicleProvider connectedVehicleProvider, final MileageProvider mileageProvider) {
        this.garageVehicleProvider = garageVehicleProvider;
        this.bluetoothProvider = bluetoothProvider;
        this.tripDataProvider = tripDataProvider;
        this.refuelDataProvider = refuelDataProvider;
        this.dongleLiveDataProvider = dongleLiveDataProvider;
        this.accountDataProvider = accountDataProvider;
        this.fuelInformationProvider = fuelInformationProvider;
        this.errorProvider = errorProvider;
        this.connectedVehicleProvider = connectedVehicleProvider;
        this.mileageProvider = mileageProvider;
    }

    /**
     * Every branch inflates from the parent's context with attachToRoot false, so the card view
     * gets the parent's layout parameters without being added to it.
     */
    public BaseDashboardViewHolder buildViewHolder(final ViewGroup parent, final int viewType) {
        BaseDashboardViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new VehicleDropdownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vehicle_list_item, parent, false),
                        garageVehicleProvider, accountDataProvider);
                break;
            case 5:
                // Type 5 builds the nested OilLevelViewHolder class of
                // OilLevelDashboardViewHolder. Like types 3, 6, 7, 9 and 10, it is given no
                // provider.
                holder = new OilLevelDashboardViewHolder.OilLevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_oil_level, parent, false));
                break;
            case 4:
                holder = new BluetoothViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bluetooth_connection, parent, false),
                        bluetoothProvider);
                break;
            case 3:
                holder = new DiagnosticCheckViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_diagnostic_check, parent, false));
                break;
            case 0:
                // checkvehicleDrivingStatus is called once, at creation, and only its result
                // reaches the holder, which gets no reference to dongleLiveDataProvider.
                holder = new DrivingModeViewHolder(accountDataProvider,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_driving_mode_card, parent, false), dongleLiveDataProvider
                        .checkvehicleDrivingStatus());
                break;
            case 2:
                // The last trip card gets the trip data and mileage providers; mileageProvider
                // also goes to the buttons card.
                holder = new LastTripViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_last_trip_box, parent, false), tripDataProvider,
                        mileageProvider);
                break;
            case 6:
                holder = new FuelLevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fuel_level, parent, false));
                break;
            case 7:
                holder = new BatteryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_battery, parent, false));
                break;
            case 8:
                // The trip log overview card is the only holder given fuelInformationProvider,
                // along with the trip and garage vehicle providers.
                holder = new TriplogOverviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_triplog_overview_card, parent, false),
                        fuelInformationProvider, tripDataProvider, garageVehicleProvider);
                break;
            case 9:
                holder = new ContentUpdatedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_content_updated, parent, false));
                break;
            case 10:
                holder = new FirmwareUpdateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_firmware_update, parent, false));
                break;
            // Reached by any view type outside 0 to 10. The buttons card takes seven providers in
            // this order: trip data, refuel, garage vehicle, error, account, connected vehicle,
            // mileage.
            default:
                holder = new ButtonsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_function_buttons, parent, false),
                        tripDataProvider, refuelDataProvider,
                        garageVehicleProvider, errorProvider, accountDataProvider,connectedVehicleProvider, mileageProvider);
        }
        return holder;
    }
}
