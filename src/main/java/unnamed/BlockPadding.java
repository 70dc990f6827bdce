package unnamed;

/**
 * PKCS #7 padding of the last block (JCE name PKCS5Padding).
 */
public class BlockPadding {
	final String padding = "PKCS5Padding";
}
