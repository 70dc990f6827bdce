/*
 * Queries and fetches dongle firmware through the OAuth base web service and writes base64
 * firmware content to disk. Each of the three request methods issues one GET under the dongle URL
 * when subscribed and emits a parsed Firmware. saveFromBase is a static helper that needs no
 * service instance and turns a base64 string into a file.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.dongle.Firmware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.ByteString;

import rx.Observable;
import rx.Subscriber;

public class FirmwareWebService extends OAuthBaseWebService
{
    public FirmwareWebService(WebService service)
    {
        super(service);
    }

    /**
     * The query string is built by concatenation, so each argument appears in the URL exactly as
     * passed. For example, pairingId p1 gives ?pairingId=p1&dongleHardwareVariant=....
     */
    public Observable<Firmware> getAvailableFirmware(final String pairingId, final String dongleHardwareVariant, final String currentFirmwareVersion)
    {
        return Observable.create(new Observable.OnSubscribe<Firmware>() {
            @Override
            public void call(final Subscriber<? super Firmware> subscriber) {
                callMethod(new GsonRequest<Firmware>(
                        Request.Method.GET,
                        getEndpoint().getDongleUrl() + "/firmware/available?pairingId=" + pairingId + "&dongleHardwareVariant=" + dongleHardwareVariant + "&currentFirmwareVersion=" + currentFirmwareVersion,
                        Firmware.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    /**
     * Encrypted content is requested on the provide path with both content id and pairing id. The
     * unencrypted variant below puts only the content id in the path.
     */
    public Observable<Firmware> getEncryptedFirmware(final String contentId, final String pairingId)
    {
        return Observable.create(new Observable.OnSubscribe<Firmware>() {
            @Override
            public void call(final Subscriber<? super Firmware> subscriber) {
                callMethod(new GsonRequest<Firmware>(
                        Request.Method.GET,
                        getEndpoint().getDongleUrl() + "/firmware/provide?contentId=" + contentId + "&pairingId=" + pairingId,
                        Firmware.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    public Observable<Firmware> getUnencryptedFirmware(final String contentId)
    {
        return Observable.create(new Observable.OnSubscribe<Firmware>() {
            @Override
            public void call(final Subscriber<? super Firmware> subscriber) {
                callMethod(new GsonRequest<Firmware>(
                        Request.Method.GET,
                        getEndpoint().getDongleUrl() + "/firmware/" + contentId,
                        Firmware.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    /**
     * Returns the File written under path/fileName. For a string that is not valid base64,
     * decodeBase64 returns null, so the IOException is thrown before any file is opened.
     */
    public static File saveFromBase(String data, String path, String fileName) throws IOException
    {
        ByteString bytes = ByteString.decodeBase64(data);
        if (bytes == null) {
            throw new IOException("Base string could not be decoded for file: " + fileName);
        }
        final File file = new File(path, fileName);
        // FileOutputStream replaces an existing file of that name. The finally block closes it
        // even when the write fails, which can leave a partly written file.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bytes.write(fos);
        } finally {
            fos.close();
        }
        return file;
    }

}
