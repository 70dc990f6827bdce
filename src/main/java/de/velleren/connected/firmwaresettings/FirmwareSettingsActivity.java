/*
 * Runs a firmware update through four screen stages: start, download, update and interrupted. The
 * update button shows the download stage and asks firmwareProvider for encrypted firmware, which
 * is passed into downloadEvent. The subscriber set up in onCreate caches that firmware in
 * downloadedFirmware and calls flashFirmware. flashFirmware decodes two Base64 partitions into
 * temp files and hands them to firmwareUpdateManager, whose callbacks switch stages, move the
 * progress bar and, on success, show a dialog that stores the new version and calls restartDiax.
 * The interrupted stage calls finishUpdate, and its button either reflashes the cached firmware or
 * downloads again; back and the toolbar arrow both go through cancelUpdate.
 */
package de.velleren.connected.firmwaresettings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.FirmwareProvider;
import de.velleren.common.library.android.mome.PairingCommunicator;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.fwupdate.FirmwareUpdateCallback;
import de.velleren.common.library.dongle.fwupdate.FirmwareUpdateManager;
import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.model.dongle.Firmware;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import okio.ByteString;

import rx.Observer;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

import timber.log.Timber;

public class FirmwareSettingsActivity extends BaseActivity {

    public static String FIRMWARES_FOLDER_NAME = "/EncryptedFirmwares";

    @InjectView(R.id.flashingProgress)
    ProgressBar progressBarFlashing;
    @InjectView(R.id.version_text)
    TextView firmwareVersionText;
    /**
     * switchStage makes exactly one of the four stage containers VISIBLE and the other three
     * INVISIBLE.
     */
    @InjectView(R.id.startUpdateStage)
    LinearLayout startUpdateStageContainer;
    @InjectView(R.id.downloadStage)
    LinearLayout downloadStageContainer;
    @InjectView(R.id.updateStage)
    LinearLayout updateStageContainer;
    @InjectView(R.id.interruptedStage)
    LinearLayout interruptedStageContainer;
    /**
     * FirmwareSettingsActivity_MembersInjector sets both injected fields, and they must be set
     * before onCreate reads firmwareProvider.
     */
    @Inject
    FirmwareUpdateManager firmwareUpdateManager;
    @Inject
    FirmwareProvider firmwareProvider;
    /**
     * Holds the version query so its onNext can unsubscribe once the version is stored.
     */
    Subscription versionSub;
    /**
     * Download results arrive here. Each Firmware emitted is cached and flashed at once. Leaving
     * the screen completes it, so a result that arrives later is dropped.
     */
    protected final Subject<Firmware, Firmware> downloadEvent = PublishSubject.create();
    /**
     * Only the manager's onSuccess sets this flag. cancelUpdate reads it to choose RESULT_OK and
     * to skip stopping the manager.
     */
    boolean operationSuccessful = false;
    /**
     * Last firmware received. Because it is kept, a retry from the interrupted stage can flash
     * again without a new download.
     */
    Firmware downloadedFirmware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_settings);

        progressBarFlashing.setProgress(0);

        // Shows the label text followed by the version id currently stored by firmwareProvider.
        String versionText = getString(R.string.firmware_check_text) + " " + firmwareProvider.retrieveVersionId();
        firmwareVersionText.setText(versionText);
        downloadEvent.subscribe(new Observer<Firmware>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "zxc Error getting firmware from BE.");
                switchStage(FlashingStages.INTERRUPTED_STAGE);
            }

            @Override
            public void onNext(Firmware newFirmware) {
                // The firmware is cached before flashing, so buttonInterruptedClick can still
                // reuse it if the flash then fails.
                downloadedFirmware = newFirmware;
                flashFirmware(downloadedFirmware);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLabel() {
        return R.string.update_firmware;
    }

    @Override
    public void onBackPressed() {
        // cancelUpdate sets the activity result before the default back handling closes the
        // screen.
        cancelUpdate();
        super.onBackPressed();
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        // The toolbar arrow goes through cancelUpdate, just like back, so the update is stopped
        // and a result is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdate();
            }
        });
    }

    /**
     * The outer try covers creating the two temp files. The inner try covers decoding, writing and
     * starting the update, and its catch deletes both files. A partition whose content is null is
     * skipped, so its temp file stays empty but is still passed to startUpdate.
     */
    final void flashFirmware(Firmware firmware) {
        final File p0File;
        final File p1File;
        try {
            final File cacheFolder = getApplicationContext().getCacheDir();
            p0File = File.createTempFile("partition0", "bin", cacheFolder);
            p1File = File.createTempFile("partition1", "bin", cacheFolder);
            try {
                if (firmware.getContentP0() != null) {
                    final FileOutputStream p0FileOutputStream = new FileOutputStream(p0File);
                    try {
                        // okio's decodeBase64 returns null for input that is not valid Base64.
                        // Turning that into an IOException sends it to the inner catch, which
                        // cleans up.
                        ByteString content = ByteString.decodeBase64(firmware.getContentP0());
                        if (content == null) {
                            throw new IOException("Partition 0 could not be decoded");
                        }
                        content.write(p0FileOutputStream);
                        p0FileOutputStream.flush();
                    } finally {
                        p0FileOutputStream.close();
                    }
                }

                if (firmware.getContentP1() != null) {
                    final FileOutputStream p1FileOutputStream = new FileOutputStream(p1File);
                    try {
                        ByteString content = ByteString.decodeBase64(firmware.getContentP1());
                        if (content == null) {
                            throw new IOException("Partition 1 could not be decoded");
                        }
                        content.write(p1FileOutputStream);
                    } finally {
                        p1FileOutputStream.close();
                    }
                }

                // Each view change in these callbacks goes through runOnUiThread, directly or via
                // switchStage, so the callbacks work from whatever thread the manager uses.
                firmwareUpdateManager.startUpdate(p0File, p1File, new FirmwareUpdateCallback() {

                    @Override
                    public void onSuccess() {
                        Timber.d("zxc callback onSuccess via backend");
                        // The flag is set before the dialog, so leaving the screen afterwards
                        // returns RESULT_OK and does not stop the manager.
                        operationSuccessful = true;
                        PairingCommunicator.getInstance().deletePairingCertificate();
                        deleteCachedFiles(p0File, p1File);
                        showOperationSuccessfulDialog();
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.i(e, "zxc callback onError");
                        deleteCachedFiles(p0File, p1File);
                        showOperationFailedMessage();
                        switchStage(FlashingStages.INTERRUPTED_STAGE);
                    }

                    @Override
                    public void onProgressChange(final double progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Math.round yields a long that is narrowed to int, so a progress
                                // of 42.6 becomes 43.
                                progressBarFlashing.setProgress((int) Math.round(progress));
                            }
                        });
                    }

                    @Override
                    public void onConnectionsEstablished() {
                        Timber.d("zxc onConnectionsEstablished in FirmwareSettingsActivity");
                        // Switching to UPDATE_STAGE also resets the progress bar to 0 before
                        // progress reports arrive.
                        switchStage(FlashingStages.UPDATE_STAGE);
                    }
                });
            } catch (IOException e) {
                // Both temp files exist by this point, so they are deleted before the failure is
                // reported.
                Timber.i(e, "zxc Error with flashing operation.");
                deleteCachedFiles(p0File, p1File);
                showOperationFailedMessage();
                switchStage(FlashingStages.INTERRUPTED_STAGE);
            }
        } catch (IOException e) {
            // Reached when a temp file cannot be created, before any partition is written or the
            // manager is started.
            Timber.i(e, "zxc Error with starting the BE firmware update.");
            showOperationFailedMessage();
            switchStage(FlashingStages.INTERRUPTED_STAGE);
        }
    }

    /**
     * switchStage maps each value to the one stage container it shows.
     */
    enum FlashingStages {
        START_UPDATE_STAGE, DOWNLOAD_STAGE, UPDATE_STAGE, INTERRUPTED_STAGE
    }

    /**
     * All view work is posted to the UI thread, so callers on any thread may use this. Every route
     * into INTERRUPTED_STAGE also runs finishUpdate.
     */
    final void switchStage(final FlashingStages stage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(stage) {
                    case START_UPDATE_STAGE:
                        startUpdateStageContainer.setVisibility(View.VISIBLE);
                        downloadStageContainer.setVisibility(View.INVISIBLE);
                        updateStageContainer.setVisibility(View.INVISIBLE);
                        interruptedStageContainer.setVisibility(View.INVISIBLE);
                        break;
                    case DOWNLOAD_STAGE:
                        startUpdateStageContainer.setVisibility(View.INVISIBLE);
                        downloadStageContainer.setVisibility(View.VISIBLE);
                        updateStageContainer.setVisibility(View.INVISIBLE);
                        interruptedStageContainer.setVisibility(View.INVISIBLE);
                        break;
                    case UPDATE_STAGE:
                        progressBarFlashing.setProgress(0);
                        startUpdateStageContainer.setVisibility(View.INVISIBLE);
                        downloadStageContainer.setVisibility(View.INVISIBLE);
                        updateStageContainer.setVisibility(View.VISIBLE);
                        interruptedStageContainer.setVisibility(View.INVISIBLE);
                        break;
                    case INTERRUPTED_STAGE:
                        startUpdateStageContainer.setVisibility(View.INVISIBLE);
                        downloadStageContainer.setVisibility(View.INVISIBLE);
                        updateStageContainer.setVisibility(View.INVISIBLE);
                        interruptedStageContainer.setVisibility(View.VISIBLE);
                        Timber.d("zxc FirmwareSettingsActivity InterruptedStage");
                        finishUpdate();
                        break;
                }

            }
        });
    }

    /**
     * Stops the manager, clears its connection, and then resumes DiaX through DongleMgr, in that
     * order.
     */
    final void finishUpdate() {
        Timber.d("zxc finishUpdate in FirmwareSettingsActivity");
        firmwareUpdateManager.stopUpdate();
        firmwareUpdateManager.clearConnection();
        DongleMgr.getInstance().resumeFromHoldDiaX();
    }

    final void cancelUpdate() {
        final Intent intent = new Intent();
        // After a successful flash the manager is left alone and only the OK result is set.
        // Otherwise the download subject is completed, the update is stopped and DiaX is resumed.
        if (operationSuccessful) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
            downloadEvent.onCompleted();
            firmwareUpdateManager.stopUpdate();
            DongleMgr.getInstance().resumeFromHoldDiaX();
        }
        finish();
    }

    @OnClick(R.id.updateButton)
        void buttonUpdateClick() {
              // The download stage is shown before the request starts, so the user sees it while
              // the firmware is fetched.
              switchStage(FlashingStages.DOWNLOAD_STAGE);
              backendUpdate();
    }

    @OnClick(R.id.interruptedButton)
        void buttonInterruptedClick() {
        // With firmware already cached, the retry skips the download and goes straight to the
        // update stage.
        if (downloadedFirmware != null) {
              switchStage(FlashingStages.UPDATE_STAGE);
              flashFirmware(downloadedFirmware);
        } else {
              switchStage(FlashingStages.DOWNLOAD_STAGE);
              backendUpdate();
        }
    }

    /**
     * Each call subscribes to a new request and passes its item on to downloadEvent. An error
     * moves the screen to the interrupted stage and leaves downloadEvent open, so a retry can
     * download again.
     */
    private void backendUpdate() {
        firmwareProvider.getEncryptedFirmware().subscribe(new Observer<Firmware>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "zxc Error getting firmware from BE.");
                switchStage(FlashingStages.INTERRUPTED_STAGE);
            }

            @Override
            public void onNext(Firmware newFirmware) {
                downloadEvent.onNext(newFirmware);
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from manager callbacks and catch blocks as well
     * as from the UI.
     */
    final void showOperationFailedMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.firmware_flashing_operation_failure), Toast.LENGTH_LONG).show();
            }
        });
    }

    final void showOperationSuccessfulDialog() {
        CustomDialogFragment.getInstance(this,
                getString(R.string.firmware_update_operation_dialog_title),
                getString(R.string.firmware_flashing_operation_successful),
                R.string.firmware_unavailable_dialog_button,
                new CustomDialogFragment.OnClickListener() {
                    @Override
                    public void positiveButtonClick() {
                        Timber.d("zxc showOperationSuccessfulDialog positiveButtonClick");
                        // The version query starts before finish. Its result is stored through
                        // firmwareProvider, which does not depend on this screen's views.
                        getNewFirmwareVersion();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        DongleMgr.getInstance().restartDiax();
                        finish();
                    }

                    @Override
                    public void negativeButtonClick() {
                    }
                }).show(getSupportFragmentManager(), "firmwareUpdateSuccess");
    }

    /**
     * Each emitted string is parsed with parseVersion. Only a result of exactly two parts is
     * accepted, and the second part is persisted as the version id; any other result is logged and
     * nothing is stored.
     */
    final void getNewFirmwareVersion() {
        versionSub = DiaXVersionRemoteDiagnosis.getInstance().getFirmwareVersion().subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "Unable to get dongle version.");
            }

            @Override
            public void onNext(final String result) {
                // The remote-diagnosis flag is cleared on every emission, even a null or
                // unparsable one.
                DiaXVersionRemoteDiagnosis.getInstance().setInRemoteDiagnosis(false);
                if (result != null) {
                    final String[] versions = DiaXVersionRemoteDiagnosis.parseVersion(result);
                    if (versions != null && versions.length == 2) {

                        firmwareProvider.persistVersionId(versions[1]);
                        // If onNext runs during subscribe, versionSub has not been assigned yet,
                        // so this unsubscribe step is skipped.
                        if (versionSub != null && !versionSub.isUnsubscribed()) {
                            versionSub.unsubscribe();
                            versionSub = null;
                        }
                    } else {
                        Timber.e("Error parsing the version of the dongle.");
                    }
                }
            }
        });
    }

    /**
     * Null checks let callers pass files that were never created. The boolean results of delete
     * are not checked.
     */
    final void deleteCachedFiles(final File p0File, final File p1File) {
        if (p0File != null) {
            p0File.delete();
        }
        if (p1File != null) {
            p1File.delete();
        }
    }
}
