/*
 * Connects the secured connection's key request to PairingCommunicator by blocking the calling
 * thread until getKeys emits. It returns that key store, or null when no default passkey was set.
 */
package de.velleren.common.library.android.mome;

import com.bosch.pdu.vci.leopard.secure.IKeyStore;
import com.bosch.pdu.vci.leopard.secure.ISecuredConnectionCallback;

import rx.observables.BlockingObservable;

public class SecuredConnectionCallback implements ISecuredConnectionCallback {

  @Override
  public IKeyStore getKeys(byte[] certificate, byte[] mac) {
    BlockingObservable<IKeyStore> blockingObservable = BlockingObservable.from(
        PairingCommunicator.getInstance().getKeys(certificate, mac));
    return blockingObservable.first();
  }
}
