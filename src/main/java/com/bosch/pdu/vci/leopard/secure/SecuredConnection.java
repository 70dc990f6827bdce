package com.bosch.pdu.vci.leopard.secure;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.TimeoutException;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.driver.VciDriverConnection;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.VciAuthenticationException;
import com.bosch.pdu.vci.leopard.bt.AbstractBtConnection;
import com.iwebpp.crypto.TweetNaclFast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;

import unnamed.HexCodec;
import unnamed.LoggerFactory;
import unnamed.MessageMac;
import unnamed.SecureChannelConfig;
import unnamed.SecuredInputStream;
import unnamed.SecuredOutputStream;

/**
 * Bluetooth connection that authenticates the dongle on connect and
 * encrypts the traffic of the wrapped connection afterwards.
 */
public class SecuredConnection extends AbstractBtConnection {

	private InputStream encryptedInput;
	private OutputStream encryptedOutput;

	private AbstractBtConnection btConnection;
	private byte[] phoneMacAddress;
	private ISecuredConnectionCallback keyCallback;
	private SecureChannelConfig sessionKeys;
	private ByteArray phoneNonce;
	private DeviceInfo.ConnectionType connectionType;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	public SecuredConnection(AbstractBtConnection connection, byte[] phoneMacAddress, ISecuredConnectionCallback callback) {
		btConnection = connection;
		this.phoneMacAddress = phoneMacAddress;
		keyCallback = callback;
		sessionKeys = null;
		phoneNonce = null;
		connectionType = connection.getConnectionType();
	}

	private byte[] reverseBytes(byte[] byteIn) {
		int len = byteIn.length;
		byte[] byteOut = new byte[len];
		for (int i = 0; i < len; i++) {
			byteOut[i] = byteIn[len - i - 1];
		}
		return byteOut;
	}

	/**
	 * Reads until length bytes are in or the stream ends, as the stream may deliver a message in
	 * several chunks. Returns the number of bytes read, or -1 if the stream ended before any.
	 */
	private static int readFully(InputStream input, byte[] data, int length) throws IOException {
		int count = input.read(data, 0, length);
		while (count > 0 && count < length) {
			int n = input.read(data, count, length - count);
			if (n == -1)
				break;
			count += n;
		}
		return count;
	}

	private byte[] exchangeMacAddresses(byte[] macPhone, VciDriverConnection rawConnection) throws IOException {
		OutputStream output = rawConnection.getOutputStream();
		InputStream input = rawConnection.getInputStream();

		// send phone MAC address
		logger.info("Send PHONE MAC");
		logger.debug("WRITE > " + HexCodec.toHex(new ByteArray(reverseBytes(macPhone)), true));
		output.write(reverseBytes(macPhone));
		output.flush();

		// receive dongle MAC address
		byte[] data = new byte[6];
		int size = readFully(input, data, 6);
		if (size == -1)
			throw new IOException("Could not receive dongle MAC address");
		if (size != 6)
			throw new IOException("Invalid dongle MAC address length");
		logger.info("DONGLE MAC received");
		return reverseBytes(data);
	}

	/**
	 * Tries to open the Bluetooth connection and perform a handshake to gain
	 * access to the rawConnection.
	 *
	 * If connection could not be established, the according cause is thrown
	 * to indicate what went wrong.
	 */
	@Override
	public void connect() throws VciException {
		boolean pendingHandshake = false;
		try {
			logger.info("Open BT connection ...");

			if (phoneMacAddress == null)
				throw new VciException("Cannot open BT connection - missing phone MAC address");
			if (phoneMacAddress.length != 6)
				throw new VciException("Cannot open BT connection - invalid phone MAC address");
			if (keyCallback == null)
				throw new VciException("Cannot open BT connection - callback not existing");

			btConnection.connect();
			pendingHandshake = true;

			// ---------------------------------------------------------------------
			// Perform authentication on connection

			InputStream input = btConnection.getInputStream();
			OutputStream output = btConnection.getOutputStream();

			// 1) send hello message
			logger.debug("WRITE > " + HexCodec.toHex(new ByteArray("hello_do".getBytes("UTF-8")), true));
			output.write(("hello_do").getBytes("UTF-8"));
			output.flush();

			// 2) receive dongle certificate
			byte[] dongleCertificate = new byte[96];
			int numberOfReceivedBytes = readFully(input, dongleCertificate, 96);
			if (numberOfReceivedBytes == -1)
				throw new IOException("Could not read dongle certificate");
			if (numberOfReceivedBytes != 96)
				throw new IOException("Invalid dongle certificate length");
			logger.debug("READ < " + HexCodec.toHex(new ByteArray(dongleCertificate), true));
			logger.info("Dongle certificate received");

			// 3) exchange MAC Addresses to gain BT MAC address
			byte[] dongleMac = null;
			if (connectionType == DeviceInfo.ConnectionType.BLUETOOTH_LE) {
				// For BT LE the MAC addresses are exchanged over the data channel
				dongleMac = exchangeMacAddresses(phoneMacAddress, btConnection);
			}
			if (dongleMac == null)
				dongleMac = btConnection.getBluetoothMAC();

			// 3) request key from VCI callback
			logger.info("Request KEYS");
			IKeyStore keys = null;
			try {
				keys = keyCallback.getKeys(dongleCertificate, dongleMac);
			} catch (TimeoutException e) {
				IOException ioException = new IOException("Authentication skipped - callback timed out");
				ioException.initCause(e);
				throw ioException;
			}
			if (keys == null)
				throw new IOException("Authentication skipped - missing authentication keys");
			sessionKeys = new SecureChannelConfig(keys.getPairingCertificate(), keys.getProductionPlantPublicKey(), keys.getPairingPublicKey(), keys.getPairingPrivateKey(), keys.getDonglePassKey());
			// check recieved keys
			boolean validKeys = true;
			validKeys = validKeys && (sessionKeys.pairingCertificate != null && sessionKeys.pairingCertificate.length == 96);
			validKeys = validKeys && (sessionKeys.productionPlantPublicKey != null && sessionKeys.productionPlantPublicKey.length == 32);
			validKeys = validKeys && (sessionKeys.pairingPublicKey != null && sessionKeys.pairingPublicKey.length == 32);
			validKeys = validKeys && (sessionKeys.pairingPrivateKey != null && sessionKeys.pairingPrivateKey.length == 64);
			validKeys = validKeys && (sessionKeys.donglePassKey != null && sessionKeys.donglePassKey.length == 8);
			if (!validKeys)
				throw new IOException("Authentication skipped - invalid authentication keys");
			logger.info("KEYS received");

			// 4) Send pairing certificate
			logger.info("Send pairing certificate");
			logger.debug("WRITE > " + HexCodec.toHex(new ByteArray(sessionKeys.getPairingCertificate()), true));
			try {
				output.write(sessionKeys.getPairingCertificate());
				output.flush();
			} catch (IOException e) {
				throw new VciAuthenticationException("Wrong pin for " + ByteArray.toHexString(dongleMac));
			}

			// 5) receive dongle certificate with nonce_do
			logger.info("Receive DONGLE certificate with DONGLE nonce");
			byte[] responseMsg = new byte[108];
			try {
				numberOfReceivedBytes = readFully(input, responseMsg, 108);
			} catch (IOException e) {
				throw new VciAuthenticationException("Wrong pin for " + ByteArray.toHexString(dongleMac));
			}
			if (numberOfReceivedBytes != 108) {
				logger.error("Auhentication failed - invalid response length");
				throw new VciAuthenticationException("Wrong pin for " + ByteArray.toHexString(dongleMac));
			}
			logger.debug("READ < " + HexCodec.toHex(new ByteArray(responseMsg), true));

			// 6) verify dongle certificate
			logger.info("Verify DONGLE certificate");
			ByteArray donglePublicKey = new ByteArray(responseMsg, 64, 32);
			ByteArray dongleNonce = new ByteArray(responseMsg, 96, 12);

			sessionKeys.donglePublicKey = donglePublicKey.toByteArray();

			ByteArray hash = new ByteArray();
			hash.clear();
			hash.append(dongleMac);
			hash.append(sessionKeys.getDonglePassKey());
			hash.append(sessionKeys.donglePublicKey);
			sessionKeys.getDonglePassKey();

			MessageMac mac = new MessageMac();
			mac.update(hash.toByteArray(), 0, hash.length);
			byte[] hashMac = new byte[32];
			mac.finish(hashMac);

			ByteArray checkCertMac = new ByteArray(hashMac);
			TweetNaclFast.Signature verifySig = new TweetNaclFast.Signature(sessionKeys.getProductionPlantPublicKey(), null);
			ByteArray msg = new ByteArray(responseMsg, 0, 64);
			msg.append(hashMac);
			byte[] openedMsg = verifySig.open(msg.toByteArray());
			ByteArray decryptedMsg = openedMsg != null ? new ByteArray(openedMsg) : new ByteArray();

			if (!decryptedMsg.equals(checkCertMac)) {
				logger.error("Auhentication failed - invalid DONGLE certificate");
				throw new IOException("Auhentication failed - invalid DONGLE certificate");
			}

			// 7) Send and receive pairing process challenge/response
			// generate signLocal(nonceDongle)+nonceCar
			TweetNaclFast.Signature responseSig = new TweetNaclFast.Signature(sessionKeys.donglePublicKey, sessionKeys.getPairingPrivateKey());
			ByteArray dongleNonceSignature = new ByteArray(responseSig.sign(dongleNonce.toByteArray()), 0, 64);

			byte[] nonceInBytes = null;
			if (phoneNonce != null) {
				nonceInBytes = phoneNonce.toByteArray();
			} else {
				nonceInBytes = new byte[12];
				TweetNaclFast.randombytes(nonceInBytes, 12);
			}
			ByteArray nonceCar = new ByteArray(nonceInBytes);

			ByteArray finalResponse = dongleNonceSignature.slice(0, 64);
			finalResponse.append(nonceCar);

			logger.info("Send DONGLE nonce signature + PHONE nonce");
			logger.debug("WRITE > " + HexCodec.toHex(finalResponse, true));
			output.write(finalResponse.toByteArray());
			output.flush();

			logger.info("Receive PHONE nonce signature");
			byte[] nonceCarReturn = new byte[64];
			numberOfReceivedBytes = readFully(input, nonceCarReturn, 64);
			if (numberOfReceivedBytes != 64) {
				logger.error("Authentication failed - invalid PHONE nonce signature length");
				throw new IOException("Authentication failed - invalid PHONE nonce signature length");
			}
			logger.debug("READ < " + HexCodec.toHex(new ByteArray(nonceCarReturn), true));

			// 8) Verify pairing process
			logger.info("Verify PHONE nonce signature");
			ByteArray checkCar = new ByteArray(nonceCarReturn);
			checkCar.append(nonceCar);
			if (!new ByteArray(responseSig.open(checkCar.toByteArray())).equals(nonceCar)) {
				logger.error("Authentication failed - invalid PHONE nonce signature");
				throw new IOException("Authentication failed - invalid PHONE nonce signature");
			}
			logger.info("Authentication done.");

			// generate nonce send
			ByteArray nonceSend = nonceCar.copy();
			nonceSend.append(dongleNonce);
			sessionKeys.nonceSend = nonceSend.toByteArray();

			// generate nonce receive
			ByteArray nonceReceive = dongleNonce.copy();
			nonceReceive.append(nonceCar);
			sessionKeys.nonceReceive = nonceReceive.toByteArray();

			// generate secret key using pairing private key and dongle public key
			ByteArray nK = new ByteArray(Ed25519Keys.crypto_sign_ed25519_sk_to_curve25519(sessionKeys.getPairingPrivateKey()));
			ByteArray pK = new ByteArray(Ed25519Keys.crypto_sign_ed25519_pk_to_curve25519(sessionKeys.donglePublicKey));
			byte[] keySec = new byte[32];
			TweetNaclFast.crypto_scalarmult(keySec, nK.toByteArray(), pK.toByteArray());
			ByteArray keySecrac = new ByteArray(keySec);
			// XOR combination with send nonce
			for (int i = 0; i < keySecrac.length; i++) {
				int j = i % nonceSend.length;
				int nSI = keySecrac.getUnsignedByte(i);
				int nSJ = nonceSend.getUnsignedByte(j);
				keySecrac.setByte(i, nSI ^ nSJ);
			}
			sessionKeys.sessionKey = keySecrac.toByteArray();
			logger.info("Setup communication encryption done.");

			encryptedInput = new SecuredInputStream(input, sessionKeys);
			encryptedOutput = new SecuredOutputStream(output, sessionKeys);

			logger.info("Connected SecuredConnection");
			pendingHandshake = false;

		} catch (IOException e) {
			throw new VciException("Could not connect leopard VCI", e);

		} finally {
			if (pendingHandshake)
				btConnection.disconnect();
		}

	}

	@Override
	public void disconnect() {

		logger.debug("SecuredConnection disconnect has been called");

		try {
			if (encryptedInput != null) {
				encryptedInput.close();
			}
		} catch (IOException e) {
			logger.debug("IO error during closing streams");
		}

		try {
			if (encryptedOutput != null) {
				encryptedOutput.close();
			}
		} catch (IOException e) {
			logger.debug("IO error during closing streams");
		}

		encryptedInput = null;
		encryptedOutput = null;

		btConnection.disconnect();

		logger.info("Disconnected SecuredConnection");
	}

	/**
	 * The BT MAC address in binary form
	 */
	@Override
	public byte[] getBluetoothMAC() {
		return btConnection.getBluetoothMAC();
	}

	@Override
	public String getBluetoothMacAddress() {
		return btConnection.getBluetoothMacAddress();
	}

	@Override
	public String getBluetoothName() {
		return btConnection.getBluetoothName();
	}

	@Override
	public DeviceInfo.ConnectionType getConnectionType() {
		return connectionType;
	}

	/**
	 * Returns the input stream to gain access to the rawConnection that came from
	 * the vci.
	 *
	 * This method must be called after the connection was opened.
	 */
	@Override
	public InputStream getInputStream() {
		return encryptedInput;
	}

	/**
	 * Returns the output stream to gain access to the rawConnection that came from
	 * the vci.
	 *
	 * This method must be called after the connection was opened.
	 */
	@Override
	public OutputStream getOutputStream() {
		return encryptedOutput;
	}
	
	/**
	 * Set the random phone nonce which is used for the hand shake
	 * @param randomNonce 
	 *			ByteArray which contains 12 random bytes in value range [0..255]
	 * @return true, if the parameter is valid or false, if it could not be used
	 */
	public boolean setRandomPhoneNonce(ByteArray randomNonce) {	
		if ((randomNonce != null) && (randomNonce.length != 12))
			return false;
		phoneNonce = randomNonce;
		return true;
	}
}
