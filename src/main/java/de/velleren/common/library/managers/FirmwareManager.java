/*
 * Fetches firmware information through a FirmwareWebService built over the shared web service. It
 * also opens a private shared preferences file under a fixed name.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.FirmwareWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.dongle.Firmware;

import rx.Observable;

public class FirmwareManager extends BaseManager {
    private FirmwareWebService firmwareWebService;

    public FirmwareManager(final WebService webService, final DatabaseService databaseService, final Gson gson) {
        super(webService, databaseService, gson);
        firmwareWebService = new FirmwareWebService(webService);
    }

    /**
     * Both queries delegate directly. The available-firmware lookup also passes the certificate,
     * while the encrypted one sends only product and serial number.
     */
    public Observable<Firmware> getAvailableFirmware(String productNumber, String serialNumber, String certificate) {
        return firmwareWebService.getAvailableFirmware(productNumber, serialNumber, certificate);
    }

    public Observable<Firmware> getEncryptedFirmware(String productNumber, String serialNumber) {
        return firmwareWebService.getEncryptedFirmware(productNumber, serialNumber);
    }

    /**
     * Static, so callers can open the file without a manager instance. MODE_PRIVATE limits access
     * to the calling app.
     */
    public static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("de.velleren.common.library.android.mome.pairing.certificate.preferences", Context.MODE_PRIVATE);
    }
}
