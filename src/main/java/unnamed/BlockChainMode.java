package unnamed;

/**
 * Cipher block chaining (CBC) over a block engine.
 */
public class BlockChainMode {
	final BlockEngine engine;
	final String mode = "CBC";

	public BlockChainMode(final BlockEngine engine) {
		this.engine = engine;
	}
}
