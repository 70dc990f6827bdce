/*
 * Blocks adding a car once the garage holds five or more vehicles: it shows an alert dialog and
 * returns true, and below five it returns false without side effects. The dialog's subscription is
 * added to the caller's CompositeSubscription, so unsubscribing that composite also ends this
 * observer. Closing happens in onCompleted, and what it closes depends on the activity passed in.
 */
package de.velleren.connected.garage;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import de.velleren.connected.R;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.utils.dialog.AlertDialog;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CheckCarLimitInGarage
{

    public static boolean isLimitReached(final int garageSize, final Activity activity, CompositeSubscription subscription, FragmentManager supportFragmentManager)
    {
        // For example, garageSize 4 returns false and lets the caller go on; 5 or 6 shows the
        // dialog and returns true at once, before the user reacts.
        if (garageSize >= 5)
        {
            final AlertDialog instance = AlertDialog.getInstance(activity.getString(R.string.dialog_garage_alert_title),
                    activity.getString(R.string.dialog_garage_message_text),
                    activity.getString(R.string.dialog_close));

            // subscribeOn the main thread runs the dialog work on the UI thread; onNext and
            // onError only log, so onCompleted is where the dialog or activity is closed.
            subscription.add(instance.showDialog(supportFragmentManager).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Void>()
                    {
                        @Override
                        public final void onCompleted()
                        {
                            Timber.d("onCompleted");
                            // From vehicle detection the whole activity is closed, elsewhere only the dialog
                            if (activity instanceof VehicleDetectionActivity)
                            {
                                activity.finish();
                            } else
                            {
                                instance.dismiss();
                            }
                        }

                        @Override
                        public final void onError(Throwable e)
                        {
                            Timber.i(e, "onError");
                        }

                        @Override
                        public final void onNext(Void anVoid)
                        {
                            Timber.d("onNext");
                        }
                    }));
            return true;
        }
        return false;
    }
}
