/*
 * Runs the remote system checks and lists their results. refreshContent builds the row models, a
 * fresh SystemCheckAdapter and a new RemoteControl. RemoteControl reports through the callback
 * methods, which move to the UI thread and turn each RemoteCheckType into an update of one
 * SystemCheckType row through the adapter's changeStatus. Pulling to refresh repeats the whole
 * run, and onStop stops the current RemoteControl.
 */
package de.velleren.connected.systemcheck;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.dongle.remotediagnosis.RemoteCheckResult;
import de.velleren.common.library.dongle.remotediagnosis.RemoteCheckState;
import de.velleren.common.library.dongle.remotediagnosis.RemoteCheckType;
import de.velleren.common.library.dongle.remotediagnosis.RemoteControl;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class SystemCheckActivity extends BaseActivity implements RemoteControl.RemoteControlCallback {

    @Inject
    public BluetoothProvider bluetoothProvider;

    /**
     * This field and the two below are filled by SystemCheckActivity$$ViewInjector. onCreate uses
     * them right after setContentView, so they must be bound by then.
     */
    ProgressBar mProgressBar;

    RecyclerView mListStatusCheck;

    SwipeRefreshLayout mPullToRequest;

    /**
     * Must exist before any RemoteControl callback arrives. refreshContent creates it before
     * starting the RemoteControl.
     */
    private SystemCheckAdapter mAdapter;
    private RemoteControl remoteControl;

    private ArrayList<SystemCheckModel> systemCheckModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_check);

        // refreshContent runs once here, so onStop always finds a RemoteControl to stop.
        mListStatusCheck.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mListStatusCheck.setLayoutManager(mLayoutManager);
        refreshContent();

        mPullToRequest.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SystemCheckActivity.this.refreshContent();
            }
        });
    }

    /**
     * Rebuilds the models and resets progress to 0, which hides the bar. Each call also stops the
     * running RemoteControl and starts a new one.
     */
    final void refreshContent() {
        // The spinner shows until setupResults receives the first result of any type.
        mPullToRequest.setRefreshing(true);
        createModels();

        mProgressBar.setProgress(0.0);

        // The adapter is made again on each run so it holds the newly built list.
        if (mAdapter == null) {
            mAdapter = new SystemCheckAdapter(systemCheckModelArrayList);
            mListStatusCheck.setAdapter(mAdapter);
        } else {
            mAdapter = new SystemCheckAdapter(systemCheckModelArrayList);
            // swapAdapter with false does not remove and recycle the views that the old adapter
            // bound.
            mListStatusCheck.swapAdapter(mAdapter, false);
        }

        mProgressBar.setBackgroundAsTile(R.drawable.anim_progress_tile);
        mProgressBar.startAnimation();

        // The run before is stopped first: it puts back the request it replaced and leaves the
        // listener, so the new run starts from both as the first did. onStop stops the latest.
        if (remoteControl != null) {
            remoteControl.stop();
        }
        remoteControl = new RemoteControl();
        remoteControl.setRemoteInterface(this);
        remoteControl.start(bluetoothProvider);
    }

    /**
     * Marks one row as being checked, with the in-progress note. The row's icon then spins while
     * it is bound.
     */
    private void startChecking(SystemCheckType type) {
        mAdapter.changeStatus(SystemCheckStatus.CHECKING, type, getString(R.string.diagnosis_check_in_progress));
    }

    @Override
    protected int getLabel() {
        return R.string.system_check;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops only the latest RemoteControl. Earlier ones were already stopped in
        // refreshContent.
        remoteControl.stop();
    }

    /**
     * Rows follow the SystemCheckType declaration order: a title, five elements, a title, then two
     * elements, nine rows in all. Type 1 gives a plain title model and type 2 a
     * SystemCheckElement; any other type value gets no row.
     */
    private void createModels() {

        systemCheckModelArrayList = new ArrayList<>();

        for (SystemCheckType type : SystemCheckType.values()) {
            if (type.getType() == 1) {
                systemCheckModelArrayList.add(new SystemCheckModel(type, this));
            } else if (type.getType() == 2) {
                systemCheckModelArrayList.add(new SystemCheckElement(type, this));
            }
        }
    }

    @Override
    public void startChecking(final RemoteCheckType type) {
        // Callbacks may arrive off the main thread, so the row update is posted to the UI thread.
        // A remote type with no matching branch changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals(RemoteCheckType.BLUETOOTH_ON)) {
                    startChecking(SystemCheckType.BLUETOOTH_ON);
                } else if (type.equals(RemoteCheckType.GPS_ON)) {
                    startChecking(SystemCheckType.GPS_ON);
                } else if (type.equals(RemoteCheckType.LOCATING_ON)) {
                    // The remote names differ from the row names: LOCATING_ON maps to
                    // LOCATING_DL_ENABLED, VIN to VIN_NUMBER, RBKEY to RB_KEY, DIAX_VERSION to
                    // DIAX_LIBRARY and CONNECTED_TO_VEHICLE to DONGLE_PAIRED.
                    startChecking(SystemCheckType.LOCATING_DL_ENABLED);
                } else if (type.equals(RemoteCheckType.VIN)) {
                    startChecking(SystemCheckType.VIN_NUMBER);
                } else if (type.equals(RemoteCheckType.RBKEY)) {
                    startChecking(SystemCheckType.RB_KEY);
                } else if (type.equals(RemoteCheckType.DIAX_VERSION)) {
                    startChecking(SystemCheckType.DIAX_LIBRARY);
                } else if (type.equals(RemoteCheckType.CONNECTED_TO_VEHICLE)) {
                    startChecking(SystemCheckType.DONGLE_PAIRED);
                }
            }
        });

    }

    @Override
    public void checkingFinished(final RemoteCheckResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupResults(result);

            }
        });

    }

    @Override
    public void provideReport(String s) {
        // getLogFromDiax returns an empty string, so the appended part is only the header.
        String diaxLogs = getLogFromDiax();

        StringBuilder sb = new StringBuilder(s);

        sb.append("\n\nDiaX Logs\n\n").append(diaxLogs);
    }

    /**
     * Any state other than OK counts as ERROR. For VIN, key, version and connection, an OK result
     * shows the result's message, and any other result shows "---".
     */
    final void setupResults(RemoteCheckResult result) {
        // Runs for every result, including a type no branch handles.
        mPullToRequest.setRefreshing(false);
        if (result.getType().equals(RemoteCheckType.BLUETOOTH_ON)) {
            boolean success = result.getState().equals(RemoteCheckState.OK);
            String bt_text = success ? getString(R.string.library_remote_diagnostic_bt_on) : getString(R.string.library_remote_diagnostic_bt_off);

            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR, SystemCheckType.BLUETOOTH_ON, bt_text);
        } else if (result.getType().equals(RemoteCheckType.GPS_ON)) {

            boolean success = result.getState().equals(RemoteCheckState.OK);
            String gps_text = success ? getString(R.string.diagnosis_gps_on) : getString(R.string.diagnosis_gps_off);

            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR, SystemCheckType.GPS_ON, gps_text);
        } else if (result.getType().equals(RemoteCheckType.LOCATING_ON)) {

            boolean success = result.getState().equals(RemoteCheckState.OK);

            // The note is the same not-available text whether the check passed or not; only the
            // icon differs.
            String locating_text = getString(R.string.diagnosis_not_available);

            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR, SystemCheckType.LOCATING_DL_ENABLED, locating_text);
        } else if (result.getType().equals(RemoteCheckType.VIN)) {

            boolean success = result.getState().equals(RemoteCheckState.OK);

            String vin = success ? result.getMsg() : "---";

            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR, SystemCheckType.VIN_NUMBER, vin);
        } else if (result.getType().equals(RemoteCheckType.RBKEY)) {
            boolean success = result.getState().equals(RemoteCheckState.OK);
            String key = success ? result.getMsg() : "---";
            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR, SystemCheckType.RB_KEY, key);
        } else if (result.getType().equals(RemoteCheckType.DIAX_VERSION)) {
            boolean success = result.getState().equals(RemoteCheckState.OK);
            String version = success ? result.getMsg() : "---";
            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR, SystemCheckType.DIAX_LIBRARY, version);
        } else if (result.getType().equals(RemoteCheckType.CONNECTED_TO_VEHICLE)) {
            boolean success = result.getState().equals(RemoteCheckState.OK);
            String connected = success ? result.getMsg() : "---";
            mAdapter.changeStatus(success ? SystemCheckStatus.OK : SystemCheckStatus.ERROR,
                    SystemCheckType.DONGLE_PAIRED, connected);
        }
    }

    private String getLogFromDiax() {
        return "";
    }
}
