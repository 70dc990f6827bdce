/*
 * Decrypts a blob with a cipher keyed from a chip id and secret, then checks the first plaintext
 * byte and drops a three byte header. The constructor runs CipherKeySetup first because
 * CipherEngine needs the IV it derives. decrypt keeps its output buffer between calls and times
 * each call with PerfLog.
 */
package unnamed;

import java.io.IOException;

/**
 * Decrypts blobs and strips their three byte header.
 */
public class BlobDecryptor {

	private CipherKeySetup cipherSetup;
	private CipherEngine cipherEngine;
	private byte[] buffer;
	
	public BlobDecryptor(final char[] chipId, final byte[] secret) throws CipherException {
		super();
		this.cipherSetup = new CipherKeySetup(chipId, secret);
		this.cipherEngine = new CipherEngine(chipId, secret, this.cipherSetup.iv);
	}
	
	public final byte[] decrypt(final byte[] inputBuffer) throws IOException, CipherException {
		PerfLog.start("BlobConverter2.decrypt");
		byte[] returnBuffer = null;
		try {
			// Only re-allocate when necessary to save time
			final int outputLength = cipherEngine.engine.getOutputSize(inputBuffer.length);		
			// The buffer only grows, so a shorter input reuses the larger array left by an earlier
			// call.
			if (buffer == null || buffer.length < outputLength) {
				buffer = new byte[outputLength];
			}
			
			final int plainTextLength = cipherEngine.process(inputBuffer, 
					buffer);
			
			if (buffer[0] != 0x42) {
				throw new IOException("Magic mismatch");
			}
			
			returnBuffer = new byte[plainTextLength - 3];
			System.arraycopy(buffer, 3, returnBuffer, 0, plainTextLength - 3);
		} finally {
			PerfLog.stop("BlobConverter2.decrypt");
		}
		
		return returnBuffer;
	}
}
