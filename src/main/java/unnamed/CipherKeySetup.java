/*
 * Runs the password-based generator over a password and salt to obtain cipher parameters that
 * include an IV. It keeps that IV for CipherEngine and initialises an encrypting cipher with the
 * same parameters.
 */
package unnamed;

/**
 * Derives the IV used by a CipherEngine from a password and a salt.
 */
public final class CipherKeySetup {
	byte[] iv;
	private BufferedCipher engine;
	private byte key[];
	
	public CipherKeySetup(final char[] password, final byte[] salt) throws CipherException {
		super();
		try {
			final ParamsGenerator keyGen = 
				new PbeParamsGenerator(new HashDigest());
			keyGen.init(PbeParamsGenerator.passwordToBytes(password), salt);
			final CipherParams p = (CipherParams)keyGen.generateKeyWithIv();
			
			this.iv = p.iv;
			this.key = salt;
			
			engine = new PaddedCipher(new BlockChainMode(new BlockEngine()), new BlockPadding());
			engine.init(true, p);
		} catch (IllegalArgumentException e) {
			throw new CipherException(e);
		}
	}
}
