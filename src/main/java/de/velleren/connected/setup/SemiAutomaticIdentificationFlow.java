/*
 * Listener for the semi-automatic identification dialog. On confirm it shows a progress dialog and
 * then waits for the first connection event of a connected vehicle with a VIN. That event's VIN is
 * copied onto the activity's chosen vehicle, and the event goes on to RunIdentFunction;
 * IdentStatusObserver receives the result on the main thread. The subscription is stored in the
 * activity's mileageCheckSubscription.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import timber.log.Timber;

class SemiAutomaticIdentificationFlow
    implements CustomDialogFragment.OnClickListener
{

    final SemiAutomaticVehicleIdentificationOverviewActivity activity;
    final IdentStatus status;

    @Override
    public void negativeButtonClick()
    {
    }

    @Override
    public void positiveButtonClick()
    {
        // The dialog is created and shown before subscribing, so it stays on screen while the
        // chain waits for a connection.
        activity.progressDialog = new TransparentProgressDialog();
        activity.progressDialog.show(activity.getSupportFragmentManager(), "progressDialog");
        activity.mileageCheckSubscription = activity.dongleLiveDataProvider.checkVehicleConnectionStatus().filter(new ConnectedWithVin(this)).first().flatMap(new RunIdentFunction(activity)).observeOn(AndroidSchedulers.mainThread()).subscribe(new IdentStatusObserver(activity));
    }

    SemiAutomaticIdentificationFlow(SemiAutomaticVehicleIdentificationOverviewActivity a, IdentStatus identstatus)
    {
        activity = a;
        status = identstatus;
    }

    /**
     * A filter with a side effect: a passing event overwrites the chosen vehicle's VIN. Because
     * first() follows, only the earliest passing event does so.
     */
    private static class ConnectedWithVin
        implements Func1<VehicleConnectionEvent, Boolean>
    {

        final SemiAutomaticIdentificationFlow listener;

        ConnectedWithVin(SemiAutomaticIdentificationFlow listener)
        {
            this.listener = listener;
        }

        @Override
        public Boolean call(VehicleConnectionEvent vehicleconnectionevent)
        {
            // Only a connected vehicle that reports a VIN passes; its VIN is stored on the chosen vehicle
            if(vehicleconnectionevent.isConnected() && vehicleconnectionevent.getVehicleVin() != null)
            {
                listener.activity.chosenVehicle.setVin(vehicleconnectionevent.getVehicleVin());
                Timber.d("TEST save() car '%s' is connected ", listener.activity.chosenVehicle.getVin());
                return Boolean.valueOf(true);
            } else
            {
                return Boolean.valueOf(false);
            }
        }
    }
}
