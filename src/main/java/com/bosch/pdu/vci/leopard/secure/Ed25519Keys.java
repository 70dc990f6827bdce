package com.bosch.pdu.vci.leopard.secure;

import com.iwebpp.crypto.TweetNaclFast;

import java.math.BigInteger;

/**
 * The Ed25519 to Curve25519 key conversions that the served TweetNaclFast lacks, for the
 * X25519 session key of the secured link.
 */
final class Ed25519Keys {

	private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));

	private Ed25519Keys() {
	}

	/**
	 * Curve25519 secret key of a 64-byte Ed25519 secret key (seed and public key): the first
	 * 32 bytes of SHA-512(seed), clamped.
	 */
	static byte[] crypto_sign_ed25519_sk_to_curve25519(byte[] edSecretKey) {
		byte[] seed = new byte[32];
		System.arraycopy(edSecretKey, 0, seed, 0, 32);
		byte[] h = new byte[64];
		TweetNaclFast.crypto_hash(h, seed);
		h[0] &= (byte) 248;
		h[31] &= 127;
		h[31] |= 64;
		byte[] curveSecretKey = new byte[32];
		System.arraycopy(h, 0, curveSecretKey, 0, 32);
		return curveSecretKey;
	}

	/**
	 * Curve25519 public key of a 32-byte Ed25519 public key: the Montgomery u = (1 + y) / (1 - y)
	 * mod 2^255 - 19 of the Edwards y, little-endian.
	 */
	static byte[] crypto_sign_ed25519_pk_to_curve25519(byte[] edPublicKey) {
		byte[] be = new byte[32];
		for (int i = 0; i < 32; i++) {
			be[i] = edPublicKey[31 - i];
		}
		be[0] &= 127; // the top bit is the sign of x
		BigInteger y = new BigInteger(1, be);
		BigInteger u = BigInteger.ONE.add(y).multiply(BigInteger.ONE.subtract(y).mod(P).modInverse(P)).mod(P);
		byte[] out = new byte[32];
		byte[] ub = u.toByteArray();
		for (int i = 0; i < 32 && i < ub.length; i++) {
			out[i] = ub[ub.length - 1 - i];
		}
		return out;
	}
}
