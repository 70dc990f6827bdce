package de.velleren.connected.setup;

import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Handles the dialog's buttons. Only confirming starts any work.
 */
class SemiAutomaticVehicleIdentificationOverviewActivity$9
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
        // The progress dialog is shown before the connection check is subscribed, so it is already
        // visible while the check runs.
        activity.progressDialog = new TransparentProgressDialog();
        activity.progressDialog.show(activity.getSupportFragmentManager(), "progressDialog");
        // The resulting subscription is stored in mileageCheckSubscription. Assigning a new one
        // drops the reference to any earlier subscription.
        activity.mileageCheckSubscription = activity.dongleLiveDataProvider.checkVehicleConnectionStatus().filter(new SemiAutomaticVehicleIdentificationOverviewActivity$9$3(this)).first().flatMap(new RunIdentFunction(activity)).observeOn(AndroidSchedulers.mainThread()).subscribe(new IdentStatusObserver(activity));
    }

    SemiAutomaticVehicleIdentificationOverviewActivity$9(SemiAutomaticVehicleIdentificationOverviewActivity a, IdentStatus identstatus)
    {
        activity = a;
        status = identstatus;
    }
}
