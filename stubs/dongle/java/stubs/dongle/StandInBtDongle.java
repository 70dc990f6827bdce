// Part of the plain stand-in device for the OBD2 Bluetooth dongle (see StandInDongle): its end of
// the Bluetooth RFCOMM link, for the app code that opens its own link to the paired dongle instead
// of using the VCI the engine builds through StandInVciFactory. The only such code is the firmware
// update (FirmwareUpdateConnectionManager), which sends its UPD command over a SecuredConnection.
//
// What it does: it answers that connection's handshake as a dongle does, from its own state: on
// "hello_do" its 96-byte certificate, on the phone's 96-byte pairing certificate its 64-byte
// signature over the MessageMac of (its MAC, passkey, public key), its public key and a 12-byte
// nonce. A real dongle's certificate and signature come from the production plant's key, which
// the phone checks them against; the stand-in has only its own key pair, so the phone refuses it
// there, and nothing behind the handshake (UPD, the bootloader's partition transfer) is reached.
// A run or a test hands it the two ends of the socket the phone connects to (Robolectric's
// ShadowBluetoothSocket feeder and sink) and runs it on a thread of its own.
package stubs.dongle;

import com.bosch.divaa.base.ByteArray;
import com.iwebpp.crypto.TweetNaclFast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import unnamed.MessageMac;

public class StandInBtDongle implements Runnable {

    private final InputStream fromPhone;
    private final OutputStream toPhone;
    private final byte[] mac;
    private final byte[] passKey;
    private final TweetNaclFast.Signature.KeyPair ownKeys = TweetNaclFast.Signature.keyPair();

    /**
     * @param address the dongle's Bluetooth address, "00:11:22:33:44:55"
     * @param pin     the eight-digit PIN printed on the dongle
     */
    public StandInBtDongle(InputStream fromPhone, OutputStream toPhone, String address, String pin) {
        this.fromPhone = fromPhone;
        this.toPhone = toPhone;
        this.mac = new ByteArray(address.replace(':', ' ')).toByteArray();
        this.passKey = pin.getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public void run() {
        try {
            if (!"hello_do".equals(new String(read(8), StandardCharsets.US_ASCII))) {
                return;
            }
            TweetNaclFast.Signature signer = new TweetNaclFast.Signature(null, ownKeys.getSecretKey());
            byte[] publicKey = ownKeys.getPublicKey();
            toPhone.write(concat(signer.detached(publicKey), publicKey));
            toPhone.flush();
            read(96);
            byte[] hash = new byte[32];
            MessageMac digest = new MessageMac();
            byte[] signed = concat(concat(mac, passKey), publicKey);
            digest.update(signed, 0, signed.length);
            digest.finish(hash);
            byte[] nonce = new byte[12];
            TweetNaclFast.randombytes(nonce, nonce.length);
            toPhone.write(concat(concat(signer.detached(hash), publicKey), nonce));
            toPhone.flush();
            // the phone checks the signature and closes the link
            while (fromPhone.read() != -1) {
                // nothing more is answered before the handshake is through
            }
        } catch (IOException closed) {
            // the phone closed the link
        }
    }

    private byte[] read(int length) throws IOException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int n = fromPhone.read(data, done, length - done);
            if (n < 0) {
                throw new IOException("Link closed");
            }
            done += n;
        }
        return data;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
