/*
 * Decrypts framed input one byte at a time. Each frame is a two-byte length header plus
 * ciphertext, opened with the NaCl secret box, or in MAC mode with a stream cipher and a one-byte
 * check. The receive nonce in the shared config advances once per fully consumed frame, so it must
 * match the sender's per-frame step.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.iwebpp.crypto.TweetNaclFast;

import org.slf4j.Logger;

import java.io.IOException;
import java.io.InputStream;

public class SecuredInputStream extends InputStream {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private InputStream source;
	private SecureChannelConfig config;
	private TweetNaclFast.SecretBox secretBox;
	private ByteArray buffer;
	private int readPos;
	private StreamCipher streamCipher;
	/**
	 * Static: enabling MAC mode affects every instance, and each new instance clears it again.
	 */
	private static volatile boolean macMode;

	public SecuredInputStream(InputStream source,
	                          SecureChannelConfig config) {
		this.source = source;
		this.config = config;
		SecuredInputStream.macMode = false;
		secretBox = new TweetNaclFast.SecretBox(config.sessionKey);
		streamCipher = new StreamCipher();
		buffer = new ByteArray(512);
		resetBlock(false);
	}

	public static void enableMacMode() {
		SecuredInputStream.macMode = true;
	}

	private void resetBlock(boolean stepNonce) {
		if (stepNonce) {
			NaclNonce.increment_nonce(config.nonceReceive);
		}
		buffer.clear();
		readPos = 0;
	}

	@Override
	public void close() throws IOException {
		log.info("Closing SecuredInputStream");
		source.close();
	}

	@Override
	public int read() throws IOException {
		int result = -1;
		log.debug("SecuredInputStream:read()");
		// A new frame is read only once the previous one is used up; end of stream inside the
		// header returns -1.
		if (buffer.length == 0) {
			int first = source.read();
			if (first == -1) {
				return result;
			}
			int second = source.read();
			if (second == -1) {
				return result;
			}
			// Length is the low nibble of the first byte plus the whole second byte, at most 4095:
			// 0x81 0x2C gives 1*256 + 44 = 300.
			int size = (byte) first & 0x0F;
			size = (size * 256) + second;
			byte[] data = new byte[size];
			// the stream may deliver a frame in several chunks
			int count = 0;
			int n;
			// read may return fewer bytes than asked, so the loop runs until the frame is complete
			// or the stream ends.
			while (count < size && (n = source.read(data, count, size - count)) != -1) {
				count += n;
			}
			if (count != size) {
				throw new IOException("Wrong data length for incoming stream");
			}
			log.trace(String.format("READ (e) < %02X %02X {}", first, second), new ByteArray(data));

			log.debug("isDecryption480: {}", macMode);
			byte[] plain;
			if (macMode)  {
				SymmetricKey key = new SymmetricKey(config.sessionKey);
				CipherParams cp = new CipherParams(key, config.nonceReceive);
				streamCipher.init(cp);

				// the first byte carries the MAC, the rest is stream-encrypted
				byte theMac = data[0];

				plain = new byte[size-1];
				streamCipher.process(data,1, size-1, plain);

				// The plaintext is boxed again with the same key and nonce, and only the first
				// byte of that output is compared.
				if(theMac != secretBox.box(plain, config.nonceReceive)[0]) {
					throw new IOException("Failed to decrypt incoming message due to invalid mac");
				}
			} else {
				// open returns null for a frame that fails authentication, which the check below
				// rejects.
				plain = secretBox.open(data, config.nonceReceive);
			}

			if (plain == null) {
				throw new IOException("Decrypted message is null");
			}
			// An empty plaintext would leave no byte to return, so it is rejected.
			if (plain.length == 0) {
				throw new IOException("Decrypted message is empty");
			}
			buffer.append(plain);
			readPos = 0;
			log.trace("READ (d) < {}", buffer);
		}
		result = buffer.getUnsignedByte(readPos++);
		// After the last byte the nonce steps and the buffer empties, so the next call reads a new
		// frame.
		if (readPos >= buffer.length) {
			resetBlock(true);
		}
		return result;
	}
}
