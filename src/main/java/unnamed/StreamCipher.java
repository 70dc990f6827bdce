package unnamed;

import com.iwebpp.crypto.TweetNaclFast;

/**
 * XSalsa20 stream cipher (32-byte key, 24-byte nonce), keystream from its start; used by the
 * secured streams in MAC mode.
 */
public class StreamCipher {

	private byte[] key;
	private byte[] nonce;

	public void init(CipherParams params) {
		this.key = params.getParameters().getKey();
		this.nonce = params.getIV();
	}

	/** XORs len bytes of in from inOff with the keystream into out from 0. */
	public int process(byte[] in, int inOff, int len, byte[] out) {
		if (key == null) {
			throw new IllegalStateException("StreamCipher not initialised");
		}
		byte[] stream = new byte[len];
		TweetNaclFast.crypto_stream(stream, 0, len, nonce, key);
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (in[inOff + i] ^ stream[i]);
		}
		return len;
	}
}
