package unnamed;

/**
 * A block cipher that buffers input until whole blocks are available.
 */
public abstract class BufferedCipher {

	public abstract void init(boolean forEncryption, CipherParams params);

	public abstract int getBlockSize();

	public abstract int getOutputSize(int length);

	public abstract int processBytes(byte[] in, int inOffset, int length, byte[] out, int outOffset);

	public abstract int doFinal(byte[] out, int outOffset) throws CipherTextException;
}
