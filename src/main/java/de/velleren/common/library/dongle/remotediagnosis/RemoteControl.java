/*
 * Runs a step-by-step diagnosis of Bluetooth, GPS, location tracking and the dongle-to-vehicle
 * link, and reports each check to a RemoteControlCallback. start switches RequestLoopManager to a
 * FirmwareRequest, fills resultMap with seven EMPTY checks, then settles GPS, location and
 * Bluetooth synchronously. With Bluetooth on and the dongle paired, it registers with
 * RemoteListener, whose dongleInRange, readVIN and readFirmware callbacks settle the rest. After
 * each settled check, checkFinalResults sends a text report if no check is still EMPTY. stop
 * restores the earlier request command and detaches from RemoteListener, and setRemoteInterface
 * must come before start because every check calls the callback directly.
 */
package de.velleren.common.library.dongle.remotediagnosis;

import static de.velleren.common.library.dongle.remotediagnosis.RemoteCheckState.EMPTY;
import static de.velleren.common.library.dongle.remotediagnosis.RemoteCheckState.ERROR;
import static de.velleren.common.library.dongle.remotediagnosis.RemoteCheckState.OK;
import static de.velleren.common.library.dongle.remotediagnosis.RemoteCheckType.BLUETOOTH_ON;
import static de.velleren.common.library.dongle.remotediagnosis.RemoteCheckType.GPS_ON;
import static de.velleren.common.library.dongle.remotediagnosis.RemoteCheckType.LOCATING_ON;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import de.velleren.common.R;
import de.velleren.common.library.BluetoothProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.requests.DrivingRequestsCommand;
import de.velleren.common.library.dongle.requests.FirmwareRequest;
import de.velleren.common.library.dongle.requests.IRequestCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.model.account.TriplogConfiguration;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.common.library.tools.rx.SubjectObserver;

import java.util.HashMap;

import timber.log.Timber;

public class RemoteControl implements RemoteObserver {

    /**
     * Holds one result per check type; the checks update these objects in place and pass them to
     * the callback, and any EMPTY entry holds back the report.
     */
    private HashMap<RemoteCheckType, RemoteCheckResult> resultMap = new HashMap<>();
    private RemoteControlCallback remoteInterface;
    private GarageVehicleProvider garageVehicleProvider;
    /**
     * Request command that was active before start; stop puts it back.
     */
    private IRequestCommand currentRequest;

    public RemoteControl() {
        garageVehicleProvider = GarageVehicleProvider.getInstance();
    }

    public void setRemoteInterface(RemoteControlCallback remoteInterface) {
        this.remoteInterface = remoteInterface;
    }

    public void start(BluetoothProvider bluetoothProvider) {
        // Read before setUp replaces the loop's command, so that stop can restore it.
        currentRequest = RequestLoopManager.getInstance().getReqCommand();
        RequestLoopManager.getInstance().setUp(new FirmwareRequest());
        // Must run before the checks, which fetch their entry from resultMap and call setState on
        // it without a null check.
        init();
        isGPSEnabled();
        isLocatingEnabled();
        // Runs last: when Bluetooth is off or the dongle is unpaired it marks the four dongle
        // checks ERROR at once, and because GPS and location are already settled, the report goes
        // out within this call.
        isBluetoothEnabled(bluetoothProvider);
    }

    /**
     * Method that have to reset state after finishing work of this class
     */
    public void stop() {
        // If no command was saved at start, a DrivingRequestsCommand takes the firmware request's
        // place.
        if (currentRequest == null) {
            currentRequest = new DrivingRequestsCommand();
        }
        RequestLoopManager.getInstance().setUp(currentRequest);
        // Turns off listening and the DiaX info request, and detaches this observer so later
        // dongle events stop reaching it.
        RemoteListener.getInstance().setEnabled(false);
        RemoteListener.getInstance().setRequestedForDiaXInfo(false);
        RemoteListener.getInstance().unRegisterObserver();
    }

    /**
     * Method that prepare checking of all required steps.
     */
    private void init() {
        // Clearing lets a repeated start begin from all-EMPTY entries instead of results left over
        // from the last run.
        resultMap.clear();
        putToMap(RemoteCheckType.BLUETOOTH_ON);
        putToMap(RemoteCheckType.GPS_ON);
        putToMap(RemoteCheckType.LOCATING_ON);
        putToMap(RemoteCheckType.VIN);
        putToMap(RemoteCheckType.RBKEY);
        putToMap(RemoteCheckType.DIAX_VERSION);
        putToMap(RemoteCheckType.CONNECTED_TO_VEHICLE);
    }

    private void putToMap(RemoteCheckType type) {
        resultMap.put(type, createEmpty(type));
    }

    /**
     * Method creates base RemoteCheckResult
     */
    private RemoteCheckResult createEmpty(RemoteCheckType type) {
        RemoteCheckResult result = new RemoteCheckResult();
        result.setState(RemoteCheckState.EMPTY);
        result.setType(type);
        return result;
    }

    /**
     * Method that check if bluetooth in system is enabled
     */
    private boolean isBluetoothEnabled(BluetoothProvider bluetoothProvider) {
        // For every check, the callback gets startChecking before checkingFinished.
        remoteInterface.startChecking(RemoteCheckType.BLUETOOTH_ON);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter, where the default adapter is null, counts as
        // disabled.
        boolean enabled = adapter != null && adapter.isEnabled();
        RemoteCheckResult result = resultMap.get(BLUETOOTH_ON);
        result.setState(enabled ? OK : ERROR);
        String state = getMessage(enabled ? R.string.library_remote_state_enabled : R.string.library_remote_state_disabled);
        result.setMsg(state);
        result.setType(RemoteCheckType.BLUETOOTH_ON);
        remoteInterface.checkingFinished(result);
        // The four dongle checks are still EMPTY here, so this call never sends the report.
        checkFinalResults();
        if (!enabled) {
            String msg = getMessage(R.string.library_remote_diagnostic_bt_off);
            setupDiaXRelatedToOffState(msg);
        } else {
            checkIfBluetoothIfPaired(bluetoothProvider);
        }
        return enabled;
    }

    private void checkIfBluetoothIfPaired(BluetoothProvider bluetoothProvider) {
        boolean paired = bluetoothProvider.isDevicePairedWithDongleName("Mome");
        // When unpaired, the four dongle checks fail with the not-paired message and
        // RemoteListener is never registered.
        if (!paired) {
            String msg = getMessage(R.string.library_remote_dongle_not_paired);
            setupDiaXRelatedToOffState(msg);
            return;
        }
        checkIfDongleInRange();
    }

    private void checkIfDongleInRange() {
        // From here VIN, RBKEY, DIAX_VERSION and CONNECTED_TO_VEHICLE stay EMPTY until
        // RemoteListener calls back, so no report is sent before then.
        RemoteListener.getInstance().registerObserver(this);
        RemoteListener.getInstance().setEnabled(true);
        remoteInterface.startChecking(RemoteCheckType.CONNECTED_TO_VEHICLE);
        remoteInterface.startChecking(RemoteCheckType.VIN);
        remoteInterface.startChecking(RemoteCheckType.RBKEY);
        remoteInterface.startChecking(RemoteCheckType.DIAX_VERSION);
    }

    /**
     * Every setupToOff call runs checkFinalResults, so a report may go out after each of the four
     * once nothing else is EMPTY.
     */
    private void setupDiaXRelatedToOffState(String msg) {
        setupToOff(RemoteCheckType.VIN, msg);
        setupToOff(RemoteCheckType.RBKEY, msg);
        setupToOff(RemoteCheckType.DIAX_VERSION, msg);
        setupToOff(RemoteCheckType.CONNECTED_TO_VEHICLE, msg);
    }

    private void setupToOff(RemoteCheckType type, String msg) {
        // Start and finish are reported together because the outcome is already known; a type
        // missing from resultMap gets only the start call.
        remoteInterface.startChecking(type);
        RemoteCheckResult result = resultMap.get(type);
        if (result != null) {
            result.setState(ERROR);
            result.setMsg(msg);
            remoteInterface.checkingFinished(result);
        }
        checkFinalResults();
    }

    /**
     * Method tries to find out is gps enabled
     */
    private boolean isGPSEnabled() {
        remoteInterface.startChecking(RemoteCheckType.GPS_ON);
        LocationManager mLocationManager = (LocationManager) VellerenLibrary.getInstance().getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is asked; other location providers do not count.
        boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        RemoteCheckResult result = resultMap.get(GPS_ON);
        result.setState(enabled ? OK : ERROR);
        String state = getMessage(enabled ? R.string.library_remote_state_enabled : R.string.library_remote_state_disabled);
        result.setMsg(state);
        remoteInterface.checkingFinished(result);
        checkFinalResults();
        return enabled;
    }

    /**
     * Method tries to find out is locating enabled
     */
    public boolean isLocatingEnabled() {
        remoteInterface.startChecking(RemoteCheckType.LOCATING_ON);
        RemoteCheckResult result = resultMap.get(LOCATING_ON);
        TriplogConfiguration triplogConfiguration = VellerenLibrary.getInstance().getAccountDataProvider()
                .getCurrentUserQuick().getTriplogConfiguration();
        boolean enabled = false;
        // Without a triplog configuration the check fails with the disabled message, whatever the
        // GPS state.
        if (triplogConfiguration != null) {
            LocationManager mLocationManager = (LocationManager) VellerenLibrary.getInstance().getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gsp = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Both conditions must hold: e.g. GPS on but start/end not allowed in the account's
            // configuration gives ERROR.
            enabled = triplogConfiguration.isStartEndAllowed() && gsp;
            result.setState(enabled ? OK : ERROR);
            String state = getMessage(enabled ? R.string.library_remote_state_enabled : R.string.library_remote_state_disabled);
            result.setMsg(state);
            remoteInterface.checkingFinished(result);
            checkFinalResults();
        } else {
            result.setState(ERROR);
            String state = getMessage(R.string.library_remote_state_disabled);
            result.setMsg(state);
            remoteInterface.checkingFinished(result);
            checkFinalResults();
        }
        return enabled;
    }

    /**
     * Runs after every settled check; once all checks are settled, each later change, such as
     * dongleInRange(false) after the VIN arrived, sends a new full report.
     */
    private void checkFinalResults() {
        boolean isEmpty = false;
        // An empty map skips the loop, so the report is sent with only its title.
        if (!resultMap.isEmpty()) {
            for (RemoteCheckResult check : resultMap.values()) {
                if (check.getState() == EMPTY) {
                    isEmpty = true;
                    break;
                }
            }
        }
        if (!isEmpty) {
            remoteInterface.provideReport(prepareLog());
        }
    }

    /**
     * Builds the title and a blank line, then for each check its title line, its message line and
     * a blank line, e.g. "<title>\n<msg>\n\n"; entries follow HashMap order, not the order used in
     * init.
     */
    private String prepareLog() {
        String title = getMessage(R.string.library_remote_title_report);
        StringBuilder builder = new StringBuilder(title).append("\n\n");
        for (RemoteCheckResult check : resultMap.values()) {
            builder.append(check.getType().getName()).append("\n");
            String msg = check.getMsg();
            // A null or empty message falls back to the state's constant name, e.g. "ERROR".
            builder.append((TextUtils.isEmpty(msg)) ? check.getState().name() : msg).append("\n");
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public void dongleInRange(boolean inRange) {
        Timber.d("dongle in range? " + inRange);
        // When inRange is true the method only logs; the dongle checks then wait for readVIN and
        // readFirmware.
        if (!inRange) {
            // Stops listening, then overrides all four dongle checks with ERROR, including any
            // that were already OK.
            RemoteListener.getInstance().setEnabled(false);
            RemoteListener.getInstance().setRequestedForDiaXInfo(false);
            setupDiaXRelatedToOffState(getMessage(R.string.library_remote_dongle_out_of_range));
        }
    }

    /**
     * Method called when we received VIN from device
     */
    @Override
    public void readVIN(String vin) {
        Timber.d("vin is " + vin);
        // The VIN is settled first; the vehicle lookup then runs through a garage subscription,
        // and finally the DiaX info request flag is set for the firmware step.
        setupVin(vin);
        findVehicleForVin(vin);
        requestForDiaXInformation();
    }

    /**
     * method called when we obtain DiaX version
     */
    @Override
    public void readFirmware(String firmware) {
        Timber.d("find DiaX firmware " + firmware);
        // The firmware ends the dongle phase: listening and the DiaX info request are both
        // switched off.
        RemoteListener.getInstance().setEnabled(false);
        RemoteListener.getInstance().setRequestedForDiaXInfo(false);
        setupDiaXFirmware(firmware);
    }

    private void setupDiaXFirmware(String firmware) {
        Timber.d("setupDiaXFirmware");
        RemoteCheckResult result = resultMap.get(RemoteCheckType.DIAX_VERSION);
        TextUtils.isEmpty(firmware);
        // DIAX_VERSION becomes OK for any firmware text; an empty one shows as "OK" in the report
        // through prepareLog's fallback.
        result.setState(OK);
        result.setMsg(firmware);
        remoteInterface.checkingFinished(result);
        checkFinalResults();
    }

    /**
     * method to set up VIN for view results and pass check
     */
    private void setupVin(String vin) {
        Timber.d("setupVin");
        RemoteCheckResult result = resultMap.get(RemoteCheckType.VIN);
        // Any received VIN, as given, makes the VIN check OK and becomes its message.
        result.setState(OK);
        result.setMsg(vin);
        remoteInterface.checkingFinished(result);
        checkFinalResults();
    }

    /**
     * Looks up the garage vehicle with the obtained VIN
     */
    private void findVehicleForVin(final String vin) {
        // When no garage vehicle matches, vehicleFounded is called with null, so RBKEY and
        // CONNECTED_TO_VEHICLE become ERROR. Vehicles without a VIN are skipped.
        garageVehicleProvider.getGarage().subscribe(new SubjectObserver<Garage>("findVehicleForVin") {
            @Override
            public void onNext(Garage garage) {
                GarageVehicle found = null;
                for (GarageVehicle vehicle : garage.getVehicles()) {
                    String currentVin = vehicle.getVin();
                    // Exact, case-sensitive match; the first matching vehicle wins.
                    if (currentVin != null && currentVin.equals(vin)) {
                        found = vehicle;
                        break;
                    }
                }
                vehicleFounded(found);
            }
        });
    }

    /**
     * Reports the RB key and vehicle checks for the found vehicle, or errors for both when there is no vehicle
     */
    final void vehicleFounded(GarageVehicle vehicle) {
        if (vehicle == null) {
            setupToOff(RemoteCheckType.CONNECTED_TO_VEHICLE, getMessage(R.string.library_remote_no_configured_car));
            setupToOff(RemoteCheckType.RBKEY, getMessage(R.string.library_remote_no_rbkey));
            return;
        }
        // RBKEY is settled before CONNECTED_TO_VEHICLE, and each of them runs checkFinalResults.
        checkRbKey(vehicle);
        checkVehicle(vehicle);
    }

    private void checkRbKey(GarageVehicle vehicle) {
        Timber.d("checkRbKey");
        VehicleKey[] keys = vehicle.getVehicleClassification().getAllVehicleKeys();
        String keysHumanReadable = "";
        // Only whether this text ends up non-empty is used below: any key in a non-null array
        // makes it non-empty.
        for (int i = 0; keys != null && i < keys.length; i++) {
            keysHumanReadable = keys[i].getKeyType().toString() + ":" + keys[i].getKeyValue() + "; ";
        }
        // The OK message is this FAS_IDENT key, looked up separately from the array tested below.
        String rbkey = vehicle.getKey(KeyType.FAS_IDENT);
        // A null or empty key array fails RBKEY with the no-key message.
        if (keysHumanReadable.equals("")) {
            setupToOff(RemoteCheckType.RBKEY, getMessage(R.string.library_remote_no_rbkey));
        } else {
            RemoteCheckResult result = resultMap.get(RemoteCheckType.RBKEY);
            result.setState(OK);
            result.setType(RemoteCheckType.RBKEY);
            result.setMsg(rbkey);
            remoteInterface.checkingFinished(result);
            checkFinalResults();
        }
    }

    private void checkVehicle(GarageVehicle vehicle) {
        // The vehicle id becomes text by concatenation, e.g. 42 gives "42", and is shown as the OK
        // message.
        String model = "" + vehicle.getVehicleId();
        if (model == null) {
            setupToOff(RemoteCheckType.CONNECTED_TO_VEHICLE, getMessage(R.string.library_remote_no_configured_car));
        } else {
            RemoteCheckResult result = resultMap.get(RemoteCheckType.CONNECTED_TO_VEHICLE);
            result.setState(OK);
            result.setType(RemoteCheckType.CONNECTED_TO_VEHICLE);
            result.setMsg(model);
            remoteInterface.checkingFinished(result);
            checkFinalResults();
        }
    }

    private void requestForDiaXInformation() {
        Timber.d("requestForDiaXInformation");
        // Only sets the flag; DIAX_VERSION stays EMPTY until readFirmware.
        RemoteListener.getInstance().setRequestedForDiaXInfo(true);
    }

    /**
     * Strings always come from the library context, so VellerenLibrary must be initialised.
     */
    private String getMessage(int resId) {
        return VellerenLibrary.getInstance().getContext().getString(resId);
    }


    /**
     * Callback that receives the progress of the checks and the final report
     */
    public interface RemoteControlCallback {

        /**
         * Called when a check begins, before its checkingFinished; a dongle check can get it
         * twice, once from checkIfDongleInRange and again from setupToOff.
         */
        void startChecking(RemoteCheckType type);

        /**
         * Receives the shared result object from resultMap, so its state and message can change
         * after the call.
         */
        void checkingFinished(RemoteCheckResult result);

        /**
         * May be called several times in one run, each time with the full report text.
         */
        void provideReport(String report);
    }
}
