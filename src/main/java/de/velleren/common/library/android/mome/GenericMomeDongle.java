/*
 * Supplies the key material a secured dongle connection asks for: the MAC, certificate and passkey
 * given at creation, a production plant public key parsed from fixed hex text, and pairing public
 * and private keys read as Base64 from app-private shared preferences. Instances come only from
 * the static factory, which PairingCommunicator calls with the certificate and MAC it receives.
 * The pairing keys are looked up on every call, so the library context must be available then.
 */
package de.velleren.common.library.android.mome;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bosch.divaa.base.ByteArray;

import de.velleren.common.library.VellerenLibrary;

import timber.log.Timber;

import unnamed.HexCodec;

public class GenericMomeDongle extends MomeDongle {

  public static final String DONGLE_SHARED_PREFS =
      "de.velleren.common.library.android.mome.pairing.keys.preferences";
  /**
   * Preference keys inside DONGLE_SHARED_PREFS under which the Base64 pairing keys are read; when
   * a key is absent, its getter logs an error and returns null.
   */
  public static final String PUBLIC_KEY_PREFIX = "PAIRING_PUBLIC_KEY";
  public static final String PRIVATE_KEY_PREFIX = "PAIRING_PRIVATE_KEY";

  private byte[] dongleMac;
  private byte[] dongleCertificate;
  private byte[] donglePassKey;

  public static GenericMomeDongle createGenericMomeDongle(byte[] dongleMac, byte[] dongleCertificate,
      byte[] donglePassKey) {
    return new GenericMomeDongle(dongleMac, dongleCertificate, donglePassKey);
  }

  private GenericMomeDongle(byte[] dongleMac, byte[] dongleCertificate, byte[] donglePassKey) {
    this.dongleMac = dongleMac;
    this.dongleCertificate = dongleCertificate;
    this.donglePassKey = donglePassKey;
    Timber.d("Dongle Certificate is " + HexCodec.toHex(new ByteArray(dongleCertificate), true));
    Timber.d("Dongle Passkey is set");
  }

  @Override
  public ByteArray getDongleMAC() {
    // Wraps the stored array in a new ByteArray on each call.
    return new ByteArray(dongleMac);
  }

  @Override
  public ByteArray getDongleCertificate() {
    return new ByteArray(dongleCertificate);
  }

  /**
   * @return production plant public key bytes parsed from a hex string
   */
  @Override
  public byte[] getProductionPlantPublicKey() {
    return new ByteArray("9D 27 7D 82 29 DD 16 B8 A1 BF 68 E0 33 EB 49 B4 13 C4 89 "
        + "6E 42 DC CA B1 9E 3A FC D6 5D 71 1C 79").toByteArray();
  }

  /**
   * @return pairing public key decoded from its Base64 preference, or null if none is stored
   */
  @Override
  public byte[] getPairingPublicKey() {
    byte[] decodedString = null;
    Context context = VellerenLibrary.getInstance().getContext();
    SharedPreferences sharedPreferences =
        context.getSharedPreferences(DONGLE_SHARED_PREFS, Context.MODE_PRIVATE);

    String currentString = sharedPreferences.getString(PUBLIC_KEY_PREFIX, null);
    if (currentString == null) {
      Timber.e("Error with missing pairing public key from GenericMomeDongle: " + this.toString());
    } else {
      // Base64.decode throws IllegalArgumentException on text that is not valid Base64, so a
      // corrupt preference fails here instead of yielding null.
      decodedString = Base64.decode(currentString, Base64.DEFAULT);
    }
    return decodedString;
  }

  /**
   * @return pairing private key decoded from its Base64 preference, or null if none is stored
   */
  @Override
  public byte[] getPairingPrivateKey() {
    byte[] decodedString = null;
    Context context = VellerenLibrary.getInstance().getContext();
    SharedPreferences sharedPreferences =
        context.getSharedPreferences(DONGLE_SHARED_PREFS, Context.MODE_PRIVATE);
    String currentString = sharedPreferences.getString(PRIVATE_KEY_PREFIX, null);
    if (currentString == null) {
      Timber.e("Error with missing pairing private key from GenericMomeDongle: " + this.toString());
    } else {
      decodedString = Base64.decode(currentString, Base64.DEFAULT);
    }
    return decodedString;
  }

  @Override
  public byte[] getDonglePassKey() {
    // Returns the stored array reference itself, which is null when the pairingKey preference was
    // empty at creation.
    return donglePassKey;
  }

  /**
   * Writes each byte as two lowercase hex digits with no separators; the & 0xff turns a byte of -1
   * into 255, giving "ff" instead of a sign-extended value. An empty array gives an empty string.
   */
  public static String byteArrayToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(2 * bytes.length);
    for (byte b : bytes) {
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }
}
