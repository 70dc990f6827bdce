/*
 * Buffers written bytes and, on each flush, encrypts the whole buffer into one frame with a
 * two-byte length header, then steps the send nonce in the shared config. In MAC mode the frame
 * holds the first 8 bytes of the secret-box output followed by the stream-cipher ciphertext.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.iwebpp.crypto.TweetNaclFast;

import org.slf4j.Logger;

import java.io.IOException;
import java.io.OutputStream;

public class SecuredOutputStream extends OutputStream {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private OutputStream out;
	private SecureChannelConfig config;
	private TweetNaclFast.SecretBox secretBox;
	private ByteArray buffer;
	private StreamCipher streamCipher;
	/**
	 * Static and cleared by every constructor, so all instances share one mode.
	 */
	private static boolean macMode;

	public SecuredOutputStream(OutputStream out, SecureChannelConfig config) {
		this.out = out;
		this.config = config;
		SecuredOutputStream.macMode = false;
		secretBox = new TweetNaclFast.SecretBox(config.sessionKey);
		streamCipher = new StreamCipher();
		buffer = new ByteArray();
		advanceNonce(false);
	}

	public static void enableMacMode() {
		SecuredOutputStream.macMode = true;
	}

	private void advanceNonce(boolean stepNonce) {
		if (stepNonce) {
			NaclNonce.increment_nonce(config.nonceSend);
		}
		buffer.clear();
	}

	@Override
	public void close() {
		// discards unflushed bytes without advancing the nonce
		buffer.clear();
	}

	@Override
	public void flush() throws IOException {
		byte[] encrypted = secretBox.box(buffer.toByteArray(), config.nonceSend);

		if (macMode) {
			// Ten plaintext bytes give an 8 + 10 = 18-byte frame body.
			ByteArray mac = new ByteArray(encrypted, 0, 8);
			SymmetricKey key = new SymmetricKey(config.sessionKey);
			CipherParams cp = new CipherParams(key, config.nonceSend);
			streamCipher.init(cp);
			byte[] xsalsa = new byte[buffer.length];
			streamCipher.process(buffer.toByteArray(), 0, buffer.length, xsalsa);
			mac.append(xsalsa);
			encrypted = mac.toByteArray();
		}

		ByteArray temp = new ByteArray();
		// The first header byte carries the 0x80 flag: length 300 becomes 0x81 0x2C.
		temp.appendByte((byte) (((encrypted.length & 0xFF00) >> 8) | 0x80));
		temp.appendByte((byte) (encrypted.length & 0xFF));
		temp.append(encrypted);
		log.trace("WRITE > {}", temp);
		out.write(temp.toByteArray());
		out.flush();
		// Steps the nonce once per frame, matching the reader's step after each frame it consumes.
		advanceNonce(true);
	}

	@Override
	public void write(int b) {
		buffer.appendByte((byte) b);
	}

}
