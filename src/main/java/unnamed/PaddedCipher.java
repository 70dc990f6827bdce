/*
 * Wraps a JCE Cipher behind the BufferedCipher calls. init builds the transformation from the
 * mode's engine algorithm, the chaining mode and the padding name, then keys it with the key and
 * IV from params. getOutputSize, processBytes and doFinal need a prior init, or they throw
 * IllegalStateException; getBlockSize reads only the mode and works without it.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A chained block cipher with padding, run by the platform's JCE provider.
 */
public class PaddedCipher extends BufferedCipher {

	private final BlockChainMode mode;
	private final BlockPadding padding;
	private Cipher cipher;

	public PaddedCipher(final BlockChainMode mode, final BlockPadding padding) {
		this.mode = mode;
		this.padding = padding;
	}

	@Override
	public void init(final boolean forEncryption, final CipherParams params) {
		try {
			// The three names are joined with slashes in JCE's algorithm/mode/padding form.
			cipher = Cipher.getInstance(mode.engine.algorithm + "/" + mode.mode + "/" + padding.padding);
			cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec(params.getParameters().getKey(), mode.engine.algorithm),
					new IvParameterSpec(params.getIV()));
		} catch (GeneralSecurityException e) {
			// Unknown algorithms, bad key lengths and bad IVs all surface as
			// IllegalArgumentException, so init declares no checked exception.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private Cipher cipher() {
		if (cipher == null) {
			throw new IllegalStateException("PaddedCipher not initialised");
		}
		return cipher;
	}

	@Override
	public int getBlockSize() {
		return mode.engine.blockSize;
	}

	@Override
	public int getOutputSize(final int length) {
		return cipher().getOutputSize(length);
	}

	@Override
	public int processBytes(final byte[] in, final int inOffset, final int length, final byte[] out, final int outOffset) {
		// Only the input range is checked here. A too-small output buffer is reported by the
		// cipher and mapped below.
		if (inOffset + length > in.length) {
			throw new CipherDataException("input buffer too short");
		}
		try {
			return cipher().update(in, inOffset, length, out, outOffset);
		} catch (ShortBufferException e) {
			throw new CipherDataException("output buffer too short");
		}
	}

	@Override
	public int doFinal(final byte[] out, final int outOffset) throws CipherTextException {
		try {
			// Flushes the buffered final block and adds padding (encrypt) or removes it (decrypt).
			// Bad padding or a ciphertext whose length is not a whole number of blocks becomes
			// CipherTextException.
			return cipher().doFinal(out, outOffset);
		} catch (ShortBufferException e) {
			throw new CipherDataException("output buffer too short");
		} catch (BadPaddingException | IllegalBlockSizeException e) {
			throw new CipherTextException(e.getMessage());
		}
	}
}
