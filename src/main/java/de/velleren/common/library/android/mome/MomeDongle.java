/*
 * Base for dongles handed to the secured connection as an IKeyStore: it keeps the pairing
 * certificate that PairingCommunicator sets after loading or fetching it, and derives the phone's
 * MAC bytes from the Bluetooth adapter. Subclasses supply the dongle MAC and certificate.
 */
package de.velleren.common.library.android.mome;

import android.bluetooth.BluetoothAdapter;

import com.bosch.divaa.base.ByteArray;
import com.bosch.pdu.vci.leopard.secure.IKeyStore;

public abstract class MomeDongle implements IKeyStore {

  /**
   * Null until setPairingCertificate is called.
   */
  private byte[] pairingCertificate;

  @Override
  public byte[] getPairingCertificate() {
    return pairingCertificate;
  }

  public void setPairingCertificate(byte[] certificate) {
    pairingCertificate = certificate;
  }

  public byte[] getPhoneMAC() {
    // The Bluetooth address "AA:BB:..." becomes the hex string "AA BB ..." and is parsed into bytes
    String phoneMacAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
    phoneMacAddress = phoneMacAddress.replace(':', ' ');
    ByteArray phoneMacByteArray = new ByteArray(phoneMacAddress);
    return phoneMacByteArray.toByteArray();
  }

  public abstract ByteArray getDongleMAC();

  public abstract ByteArray getDongleCertificate();
}
