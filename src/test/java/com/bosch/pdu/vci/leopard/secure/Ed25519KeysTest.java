/*
 * Checks the Ed25519-to-Curve25519 conversions in Ed25519Keys against TweetNaclFast. For five
 * seeds, the converted public key has to equal scalarmult_base of the converted secret key, and
 * the converted secret has its clamping bits set. Two converted pairs also have to derive the same
 * scalarmult secret from either side.
 */
package com.bosch.pdu.vci.leopard.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.iwebpp.crypto.TweetNaclFast;

import org.junit.Test;

/**
 * The key conversion behind the secured link's session key: an Ed25519 key pair converted to
 * Curve25519 is still a key pair, so phone and dongle agree on the same X25519 secret.
 */
public class Ed25519KeysTest {

	private static TweetNaclFast.Signature.KeyPair pair(int seedByte) {
		byte[] seed = new byte[32];
		for (int i = 0; i < seed.length; i++) {
			// The seed is deterministic, and each byte wraps within a byte; for example, pair(3)
			// gives 3, 10, 17 and so on.
			seed[i] = (byte) (seedByte + i * 7);
		}
		return TweetNaclFast.Signature.keyPair_fromSeed(seed);
	}

	@Test
	public void convertedPublicKeyIsScalarmultBaseOfConvertedSecretKey() {
		// s from 1 to 5 gives seed bytes starting at 31, 62, 93, 124 and 155.
		for (int s = 1; s < 6; s++) {
			TweetNaclFast.Signature.KeyPair kp = pair(s * 31);
			byte[] curveSecret = Ed25519Keys.crypto_sign_ed25519_sk_to_curve25519(kp.getSecretKey());
			byte[] curvePublic = Ed25519Keys.crypto_sign_ed25519_pk_to_curve25519(kp.getPublicKey());
			byte[] expected = new byte[32];
			TweetNaclFast.crypto_scalarmult_base(expected, curveSecret);
			assertArrayEquals(expected, curvePublic);
			// In the first byte the low three bits must be zero. In the last byte the top bit must
			// be clear and the next bit set.
			assertEquals(0, curveSecret[0] & 7);
			assertEquals(64, curveSecret[31] & 0xC0);
		}
	}

	@Test
	public void phoneAndDongleDeriveTheSameSharedSecret() {
		TweetNaclFast.Signature.KeyPair phone = pair(3);
		TweetNaclFast.Signature.KeyPair dongle = pair(200);
		byte[] phoneSide = new byte[32];
		TweetNaclFast.crypto_scalarmult(phoneSide, Ed25519Keys.crypto_sign_ed25519_sk_to_curve25519(phone.getSecretKey()),
				Ed25519Keys.crypto_sign_ed25519_pk_to_curve25519(dongle.getPublicKey()));
		byte[] dongleSide = new byte[32];
		TweetNaclFast.crypto_scalarmult(dongleSide, Ed25519Keys.crypto_sign_ed25519_sk_to_curve25519(dongle.getSecretKey()),
				Ed25519Keys.crypto_sign_ed25519_pk_to_curve25519(phone.getPublicKey()));
		// Each side combines its own converted secret with the other side's converted public key.
		assertArrayEquals(phoneSide, dongleSide);
	}
}
