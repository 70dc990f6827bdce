/*
 * Shows the app settings screen and runs the firmware update check that starts from it. A click
 * first asks the shared remote-diagnosis singleton for the dongle's firmware version. A null
 * version shows a not-connected dialog; otherwise the firmware provider is asked for an available
 * update. A found update has its content id stored and opens the update screen for result under
 * request code 1. No update shows an unavailable dialog, and a lookup failure shows a toast. A
 * cancelled update screen is remembered in onActivityResult and reported by a dialog on the next
 * onResume.
 */
package de.velleren.connected.usersettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.model.dongle.Firmware;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;
import de.velleren.connected.systemcheck.SystemCheckActivity;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class AppSettingsActivity extends BaseActivity
{

    @Inject
    BluetoothProvider bluetoothProvider;

    @Inject
    AccountDataProvider accountDataProvider;

    /**
     * The view fields below have no injection annotation. The view injector in this package
     * assigns them, so they must stay at least package-visible.
     */
    TextView appSettingsSystemCheck;

    LinearLayout appSettingsFirmwareUpdate;

    TextView appSettingsFirmwareUpdateDesc;

    LinearLayout appSettingsWebServiceSelection;

    Spinner wsSpinner;

    TextView versionTextView;

    @Inject
    FirmwareProvider firmwareProvider;

    boolean ignoreFirst = false;

    /**
     * Holds the Intent returned by a cancelled update screen until onResume can show the dialog. A
     * non-null value means a report is still pending.
     */
    private Intent onActivityResultIntent = null;

    /**
     * Created in each onResume and released in onPause. The firmware check methods add to it and
     * expect it to be non-null.
     */
    private CompositeSubscription subscription;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The bound view fields are read right after this call, so they must already be set when
        // setContentView returns.
        setContentView(R.layout.activity_user_settings);

        versionTextView.setText("Velleren Connect 1.0.0 (1500)");

        // For example, a label "Firmware" and a stored id "2.4" give "Firmware 2.4". A null id
        // would appear as the text null, because of string concatenation.
        final String firmwareDesc = getString(R.string.firmware_check_text) + " " + firmwareProvider.retrieveVersionId();

        appSettingsFirmwareUpdateDesc.setText(firmwareDesc);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A fresh container is needed each time: onPause unsubscribes the old one, and an
        // unsubscribed CompositeSubscription immediately unsubscribes anything added to it later.
        subscription = new CompositeSubscription();

        // Android calls onActivityResult before onResume, so a cancel recorded there is shown
        // here. Clearing the field first keeps the dialog from appearing again on later resumes.
        if (onActivityResultIntent != null)
        {
            onActivityResultIntent = null;
            showUpdateCancelledDialog();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clears the singleton's remote-diagnosis flag whenever the screen leaves the foreground.
        // This matches the reset done when a version answer arrives.
        DiaXVersionRemoteDiagnosis.getInstance().setInRemoteDiagnosis(false);

        // Unsubscribing stops pending version and firmware callbacks from showing dialogs or
        // starting screens after the pause. The checks skip a container that is missing or already
        // released.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected int getLabel()
    {
        return R.string.title_activity_user_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1, the one used by redirectUserToUpdateScreen, is handled; every other
        // code is ignored.
        switch (requestCode)
        {
            case 1:
                // Only a cancel is recorded, and only when it carries an Intent. A cancel with
                // null data leaves the field null, so no dialog follows.
                if (resultCode == Activity.RESULT_CANCELED)
                {
                    onActivityResultIntent = data;
                }
                break;
            default:
                break;
        }
    }

    void systemCheckClick()
    {
        // Both navigation handlers start their target screen with a slide-in-from-right,
        // slide-out-left animation.
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left);
        ActivityCompat.startActivity(this, new Intent(this, SystemCheckActivity.class), options.toBundle());
    }

    void privacyByDesignClick()
    {
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left);
        ActivityCompat.startActivity(this, new Intent(this, PrivacyByDesignActivity.class), options.toBundle());
    }

    /**
     * Method called if the user clicks on the update menu point. Reads the firmware version of the dongle and then
     * checks whether a firmware update is available for it.
     */
    void firmwareUpdateClick()
    {
        getFirmwareVersion();
    }


    /**
     * Adds the version request to the current container, so a pause cancels it. No subscribeOn is
     * applied, so the subscription starts on the calling main thread, and only delivery is
     * explicitly moved there. Errors are only logged; the user sees nothing.
     */
    private void getFirmwareVersion()
    {
        subscription.add(
                DiaXVersionRemoteDiagnosis.getInstance().getFirmwareVersion()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>()
                        {
                            @Override
                            public void onCompleted()
                            {
                            }

                            @Override
                            public void onError(final Throwable e)
                            {
                                Timber.i(e, "Unable to get dongle version.");
                            }

                            @Override
                            public void onNext(final String versionId)
                            {
                                // The flag is cleared as soon as any answer arrives, before the
                                // answer is checked.
                                DiaXVersionRemoteDiagnosis.getInstance().setInRemoteDiagnosis(false);
                                // A null version is treated as no dongle connected.
                                if (versionId == null)
                                {
                                    showDongleNotConnectedDialog();
                                }
                                else
                                {
                                    getAvailableFirmware(versionId);
                                }
                            }
                        })
        );
    }

    /**
     * Looks up an update for the given dongle version and reacts to each emitted result. Every
     * outcome ends in a toast, a dialog or navigation.
     */
    final void getAvailableFirmware(final String versionId)
    {
        // The lookup runs on the scheduler from Schedulers.io(). Results are delivered on the main
        // thread, where the toast and dialogs must be shown.
        subscription.add(firmwareProvider
                .getAvailableFirmware(versionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Firmware>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(final Throwable e)
                    {
                        // A lookup failure shows a short toast and logs the error; no dialog is
                        // shown.
                        Toast.makeText(AppSettingsActivity.this, getString(R.string.firmware_unavailable_data_error), Toast.LENGTH_SHORT).show();
                        Timber.i(e, "getAvailableFirmware");
                    }

                    @Override
                    public void onNext(final Firmware firmware)
                    {
                        // An update counts as available only with a non-null content id. A null
                        // firmware or a missing id shows the unavailable dialog instead.
                        if (firmware != null && firmware.getContentId() != null)
                        {
                            // The id is persisted through the provider before the update screen is
                            // started.
                            firmwareProvider.persistContentId(firmware.getContentId());

                            redirectUserToUpdateScreen();
                        }
                        else
                        {
                            showUpdateUnavailableDialog();
                        }
                    }
                })
        );
    }

    final void redirectUserToUpdateScreen()
    {
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left);
        // Request code 1 ties this screen to the case handled in onActivityResult, which is where
        // its result arrives.
        ActivityCompat.startActivityForResult(this, new Intent(this, FirmwareSettingsActivity.class), 1, options.toBundle());
    }

    /**
     * Shows an informational dialog with a single button label. Both button callbacks are empty,
     * so dismissing it has no further effect.
     */
    final void showDongleNotConnectedDialog()
    {
        CustomDialogFragment
                .getInstance(this, getString(R.string.firmware_dongle_not_connected_dialog_title), getString(R.string.firmware_dongle_not_connected_dialog_text),
                        R.string.firmware_unavailable_dialog_button, new CustomDialogFragment.OnClickListener()
                        {
                            @Override
                            public void positiveButtonClick()
                            {
                            }

                            @Override
                            public void negativeButtonClick()
                            {
                            }
                        })
                .show(getSupportFragmentManager(), "noDongleConnected");
    }

    /**
     * Reports that the update screen was cancelled and is reached only from onResume. It uses the
     * same fragment tag as the not-connected dialog.
     */
    private void showUpdateCancelledDialog()
    {
        CustomDialogFragment
                .getInstance(this, getString(R.string.firmware_update_operation_dialog_title), getString(R.string.firmware_flashing_operation_cancel),
                        R.string.firmware_unavailable_dialog_button, new CustomDialogFragment.OnClickListener()
                        {
                            @Override
                            public void positiveButtonClick()
                            {
                            }

                            @Override
                            public void negativeButtonClick()
                            {
                            }
                        })
                .show(getSupportFragmentManager(), "noDongleConnected");
    }

    /**
     * Shown when the lookup returns no firmware, or firmware without a content id.
     */
    final void showUpdateUnavailableDialog()
    {
        CustomDialogFragment.getInstance(this, getString(R.string.firmware_unavailable_dialog_title),
                getString(R.string.firmware_unavailable_dialog_text), R.string.firmware_unavailable_dialog_button, new CustomDialogFragment
                        .OnClickListener()
                {
                    @Override
                    public void positiveButtonClick()
                    {
                    }

                    @Override
                    public void negativeButtonClick()
                    {
                    }
                }).show(getSupportFragmentManager(), "noFirmwareAvailable");
    }

}
