package unnamed;

/**
 * The nonce step that the served TweetNaclFast lacks: counts a nonce up by one, as a
 * little-endian number, after every secured frame.
 */
public final class NaclNonce {

	private NaclNonce() {
	}

	public static void increment_nonce(byte[] nonce) {
		int carry = 1;
		for (int i = 0; i < nonce.length && carry != 0; i++) {
			carry += nonce[i] & 0xFF;
			nonce[i] = (byte) carry;
			carry >>>= 8;
		}
	}
}
