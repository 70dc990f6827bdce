/*
 * A dashboard items provider that adds nothing to DashboardItemsProvider: its only constructor
 * forwards the context and six providers unchanged, so all behaviour comes from the superclass.
 */
package de.velleren.connected.dashboard;

import android.content.Context;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VehicleStatusProvider;

public class DlConnectItemsProvider extends DashboardItemsProvider {

    public DlConnectItemsProvider(final TripDataProvider tripProvider,
                                  final GarageVehicleProvider vehicleProvider,
                                  final ErrorProvider errorProvider,
                                  final Context context,
                                  final DongleLiveDataProvider dongleLiveDataProvider,
                                  final VehicleStatusProvider vehicleStatusProvider,
                                  final FirmwareProvider firmwareProvider) {

        // This order must match the superclass constructor's parameter list, since nothing is
        // stored in this class.
        super(tripProvider, vehicleProvider, errorProvider, context, dongleLiveDataProvider, vehicleStatusProvider, firmwareProvider);

    }
}
