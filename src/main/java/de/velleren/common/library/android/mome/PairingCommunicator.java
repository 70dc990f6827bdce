/*
 * Obtains the pairing certificate a dongle connection needs, as a process-wide singleton backed by
 * the library's PairingProvider and context. getKeys builds a GenericMomeDongle only after
 * setDefaultPasskey has been called. It then takes a certificate the provider has stored for the
 * dongle MAC, or otherwise sends a certificate request to the server and persists the returned
 * pairing id and certificate before attaching the certificate to the dongle. The passkey given to
 * the dongle and to the request comes from the pairingKey preference, converted by convertPassKey.
 */
package de.velleren.common.library.android.mome;

import android.content.Context;
import android.util.Base64;

import com.bosch.divaa.base.ByteArray;
import com.bosch.pdu.vci.leopard.secure.IKeyStore;
import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.PairingProvider;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.dongle.NewPairingCertificateRequest;
import de.velleren.common.library.model.dongle.PairingCertificate;
import de.velleren.common.library.model.prefs.StringPreference;

import java.util.Arrays;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeRedo;

import timber.log.Timber;

import unnamed.HexCodec;

/**
 * This class will be used to do the pairing.
 */
public final class PairingCommunicator {

  public static final String CONTENT_ID = "contentId";
  public static final String VERSION_ID = "versionId";
  public static final String VERSION_CODE = "verCode";
  public static final String PAIRING_ID = "pairingId";

  /**
   * Created on first getInstance call, which reads the provider and context from VellerenLibrary,
   * so the library must already be set up.
   */
  private static PairingCommunicator instance;

  private byte[] defaultPasskey = null;
  PairingProvider pairingProvider;
  public Context context;

  private PairingCommunicator() {
    this.pairingProvider = VellerenLibrary.getInstance().getPairingProvider();
    this.context = VellerenLibrary.getInstance().getContext();
  }

  /**
   * Needs at least eight characters; shorter text makes charAt throw
   * StringIndexOutOfBoundsException, and characters past the eighth are ignored. The stored bytes
   * are read only in the log line and the null check in getKeys.
   */
  public final void setDefaultPasskey(String defaultPasskey) {
    StringBuilder sb = new StringBuilder(24);
    for (int i = 0; i < 8; i++) {
      char tempBuffer = defaultPasskey.charAt(i);
      sb.append("3").append(tempBuffer);
      if (i % 2 == 1) {
        sb.append(" ");
      }
    }
    this.defaultPasskey = new ByteArray(sb.toString().trim()).toByteArray();
  }

  /**
   * Prefixes each of the first eight characters with 3 and adds a space after every pair. For
   * example, "12345678" becomes the hex text "3132 3334 3536 3738", whose bytes are the ASCII
   * codes of the digits, before ByteArray parses it.
   */
  public final byte[] convertPassKey(String defaultPasskey) {
    StringBuilder sb = new StringBuilder(24);
    for (int i = 0; i < 8; i++) {
      char tempBuffer = defaultPasskey.charAt(i);
      sb.append("3").append(tempBuffer);
      if (i % 2 == 1) {
        sb.append(" ");
      }
    }
    return new ByteArray(sb.toString().trim()).toByteArray();
  }

  public static synchronized PairingCommunicator getInstance() {
    if (instance == null) {
      instance = new PairingCommunicator();
    }
    return instance;
  }

  /**
   * The method call the pairing services on the server,
   * so that you can create your own certificate with the right values.
   */
  public final Observable<IKeyStore> getKeys(final byte[] certificate, final byte[] mac) {

    Timber.d("mac PairingCommunicator getKeys defaultDonglePasskey " + defaultPasskey);

    GenericMomeDongle genericMomeDongle = null;

    // Without a prior setDefaultPasskey call the dongle stays null, and the returned Observable
    // then emits null instead of a key store.
    if (defaultPasskey != null) {
      StringPreference passkey = new StringPreference(AccountManager.getPreferences(context),
          "pairingKey");

      Timber.d("Using provided pairing passkey to build up dongle.");

      genericMomeDongle =
          GenericMomeDongle.createGenericMomeDongle(mac, certificate,
              passkey.get() == null ? null : convertPassKey(passkey.get()));
    }

    return Observable.just(genericMomeDongle).flatMap(new Func1<MomeDongle, Observable<IKeyStore>>() {

      @Override
      public Observable<IKeyStore> call(final MomeDongle mome) {

        if (mome != null) {

          // A certificate already stored for this dongle MAC skips the server call, and the dongle
          // is emitted by the Observable.just at the end.
          byte[] retrievedCertificate = pairingProvider.retrievePairingCertificate(mac);
          // if there is a certificate use it
          if (retrievedCertificate != null) {
            mome.setPairingCertificate(retrievedCertificate);
          } else { // otherwise fetch it from the server

            byte[] phoneMacByteArray = mome.getPhoneMAC();
            byte[] pairingPublicKey = mome.getPairingPublicKey();
            byte[] productionPlantPublicKey = mome.getProductionPlantPublicKey();
            ByteArray unReversedmacByteArray = new ByteArray();
            unReversedmacByteArray.append(mac);
            ByteArray macByteArray = new ByteArray();
            macByteArray.append(phoneMacByteArray);
            ByteArray certificateArray = new ByteArray();
            certificateArray.append(certificate);

            StringPreference passkey = new StringPreference(
                AccountManager.getPreferences(context), "pairingKey");

            ByteArray publicKeyArray = new ByteArray();
            publicKeyArray.append(pairingPublicKey);
            ByteArray productionPlantPublicKeyArray = new ByteArray();
            productionPlantPublicKeyArray.append(productionPlantPublicKey);

            // Argument order: phone MAC, dongle certificate, dongle MAC, passkey text, pairing
            // public key, production plant public key.
            NewPairingCertificateRequest newPairingCertificateRequest = new NewPairingCertificateRequest(
                HexCodec.toHex(macByteArray, false),
                HexCodec.toHex(certificateArray, false),
                HexCodec.toHex(unReversedmacByteArray, false),
                passkey.get(),
                HexCodec.toHex(publicKeyArray, false),
                HexCodec.toHex(productionPlantPublicKeyArray, false)
            );

            Timber.d("getPairingCertificate");
            Observable<PairingCertificate> callAndPersistObservable = pairingProvider.callNewPairingCertificate(
                newPairingCertificateRequest).doOnNext(new Action1<PairingCertificate>() {
              @Override
              public void call(PairingCertificate pairingCertificate) {
                Timber.d("PairingCommunicator onNext%s", new Gson().toJson(pairingCertificate));
              }
            }).doOnError(new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                Timber.i(throwable, "PairingCommunicator onError");
              }
            });

            // retry(2) resubscribes after an error up to twice, so the server is asked at most
            // three times and the error log fires on each failed attempt. first() then takes one
            // certificate and signals NoSuchElementException if the call completes without one.
            return callAndPersistObservable.retry(2L).first()
                .map(new Func1<PairingCertificate, byte[]>() {
                  @Override
                  public byte[] call(PairingCertificate pairingCertificate) {
                    // The pairing id is persisted before the Base64 content is decoded, so it is
                    // stored even when decoding throws.
                    pairingProvider.persistPairingId(pairingCertificate.getPairingId());
                    return Base64.decode(pairingCertificate.getContent(), Base64.DEFAULT);
                  }
                }).map(new Func1<byte[], IKeyStore>() {
                  @Override
                  public IKeyStore call(byte[] pairingCertificate) {
                    // Storing the certificate under the dongle MAC lets later getKeys calls for
                    // the same dongle take the stored-certificate branch.
                    pairingProvider.persistPairingCertificate(mac, pairingCertificate);
                    mome.setPairingCertificate(pairingCertificate);
                    Timber.d("mac setPairingCertificate(certificate) for mac " + mac);
                    return mome;
                  }
                });
          }
        }
        // Reached for a null dongle and for a stored certificate; the fetch branch has already
        // returned.
        return Observable.just(mome);
      }
    });
  }

  public final void removePairingCertificate(byte[] mac) {
    pairingProvider.removePairingCertificate(mac);
  }

  public final void deletePairingCertificate() {
    pairingProvider.deletePairingCertificate();
  }

  /**
   * Provides the version code from the pairing provider.
   */
  public final int getVersionCode() {
    return pairingProvider.getVersionCode();
  }
}
