package unnamed;

import com.bosch.divaa.base.ByteArray;

/**
 * Describes the header of the (encrypted) blob files
 * 
 * -----------------------
 * | MAGIC               |
 * -----------------------
 * |                     |
 * | RESERVED            |
 * |                     |
 * -----------------------
 * | ...                 |
 * |                     |
 * | Whatever (beyond)   |
 * -----------------------
 * 
 * MAGIC: Length defined by the length of the buffer
 * 
 * RESERVED: Defined by length of the buffer
 */
public final class FileFormat {
	
	/**
	 * Required start of file buffer
	 */
	public final static ByteArray MAGIC = new ByteArray(new byte[]{ });
	
	/**
	 * Bytes skipped after the magic
	 */
	public final static ByteArray RESERVED = new ByteArray(new byte[]{ });

	/**
	 * Length of magic and reserved bytes plus 8 bytes
	 */
	public final static long HEADER_LENGTH = MAGIC.length + RESERVED.length + 8;
}
