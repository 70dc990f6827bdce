package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.model.cars.GarageVehicle;

import rx.functions.Action1;

/**
 * Saves a health check for the emitted vehicle under the current user, dated back by the day count
 * in editTexts[0].
 */
class SaveOkHealthCheckAction implements Action1<GarageVehicle> {
    final ButtonsViewHolder holder;
    final AccountDataProvider accountDataProvider;

    SaveOkHealthCheckAction(ButtonsViewHolder holder, AccountDataProvider provider){
        this.holder = holder;
        this.accountDataProvider = provider;
    }

    @Override
    public void call(GarageVehicle vehicle) {
        // 86400000 ms is one day, so entering 3 subtracts 259200000 ms. Empty or non-numeric text
        // counts as 0 days, and a negative count dates the check forward.
        ErrorProvider provider = new ErrorProvider(VellerenLibrary.getInstance());
        // dates the check back by the number of days entered in the first field
        long days = 0;
        try {
            days = Long.valueOf(holder.editTexts[0].getText().toString());
        } catch (NumberFormatException e) {
            // the check is dated now
        }
        provider.saveOkHealthCheck(System.currentTimeMillis()-86400000L * days, vehicle.getVehicleId(), accountDataProvider.getCurrentUserQuick().getUserId(),0);

    }
}
