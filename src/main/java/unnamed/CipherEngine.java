/*
 * Builds a decrypting padded block-chain cipher. Its key comes from a password-based generator fed
 * with the chip id and secret, and the caller supplies the IV. process feeds the whole input
 * through that one cipher in block-sized steps and finishes with doFinal, so each call decrypts a
 * complete message. Any cipher failure is rethrown as CipherException.
 */
package unnamed;

/**
 * Decrypting cipher set up from a password, a salt and an IV.
 */
public final class CipherEngine {
	PaddedCipher engine;
	
	public CipherEngine(final char[] chipId, final byte[] secret, final byte[] iv) {
		super();
		try {		
			final ParamsGenerator keyGen = 
				new PbeParamsGenerator(new HashDigest());
			keyGen.init(PbeParamsGenerator.passwordToBytes(chipId), secret);
			final SymmetricKey key = (SymmetricKey)keyGen.generateKey();
	
			final CipherParams params = new CipherParams(key, iv);
			
			engine = new PaddedCipher(new BlockChainMode(new BlockEngine()), new BlockPadding());
			engine.init(false, params);
		} catch(final IllegalArgumentException e) {
			// CipherException is checked but the constructor declares no throws, so sneakyThrow
			// passes it out unchecked.
			throw sneakyThrow(new CipherException(e));
		}
	}
	
	public final int process(final byte[] inputBuffer, final byte[] outputBuffer) 
	throws CipherException {
		try {
			int outputLength = 0;
			final int chunkSize = engine.getBlockSize();		
			for(int i = 0; i * chunkSize < inputBuffer.length; i++) {
				outputLength += engine.processBytes(inputBuffer, i * chunkSize, 
						chunkSize, 
						outputBuffer, 
						outputLength);
			}
			outputLength += engine.doFinal(outputBuffer, 
					outputLength);
			return outputLength;
		} catch (IllegalArgumentException e) {
			throw new CipherException(e);
		} catch (CipherDataException e) {
			throw new CipherException(e);
		} catch (IllegalStateException e) {
			throw new CipherException(e);
		} catch (CipherTextException e) {
			throw new CipherException(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
