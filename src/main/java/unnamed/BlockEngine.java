package unnamed;

/**
 * The block cipher of the database blobs: AES, 16-byte blocks.
 */
public class BlockEngine {
	final String algorithm = "AES";
	final int blockSize = 16;
}
