/*
 * Decodes one 20-byte index record into a big-endian 8-byte id, an 8-byte offset and a 4-byte
 * length. read can refill an existing item instead of allocating one, which lets BlobFileReader's
 * search reuse a single object. compareTo orders items by id alone, while equals and hashCode use
 * all three fields.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Entry of the sorted index of a blob file: id, offset and length of a blob.
 */
public final class IndexItem implements Comparable {

    long id = 0;
    long offset = 0;    
    int length = 0; 
    
    private byte[] buffer;
        
    public static IndexItem read(final RandomAccessFile raf, IndexItem item) throws IOException {
    	if (item == null) {
    		item = new IndexItem();	
    	}
        
    	byte[] indexBuffer = item.buffer;        
        if (indexBuffer == null) {
        	indexBuffer = new byte[20]; // Read once instead of 3x 
        }
        raf.readFully(indexBuffer);

        // Every byte except the first is masked with 0xff so that sign extension does not set high
        // bits. Byte 4 is widened to long before its 24-bit shift, because as an int 0xFF << 24
        // would be negative. Example: a record whose last two id bytes are 0x01 and 0xFF, all
        // others zero, gives 256 + 255 = 511.
        item.id = ((((long)indexBuffer[0]) << 56)
                +(((long)(indexBuffer[1] & 0xff)) << 48)
                +(((long)(indexBuffer[2] & 0xff)) << 40)
                +(((long)(indexBuffer[3] & 0xff)) << 32)
                +(((long)(indexBuffer[4] & 0xff)) << 24)
                +((indexBuffer[5] & 0xff) << 16) 
                +((indexBuffer[6] & 0xff) <<  8) 
                +((indexBuffer[7] & 0xff) << 0)); 
        
        item.offset = ((((long)indexBuffer[8]) << 56)
                +(((long)(indexBuffer[9] & 0xff)) << 48)
                +(((long)(indexBuffer[10] & 0xff)) << 40)
                +(((long)(indexBuffer[11] & 0xff)) << 32)
                +(((long)(indexBuffer[12] & 0xff)) << 24)
                +((indexBuffer[13] & 0xff) << 16) 
                +((indexBuffer[14] & 0xff) <<  8) 
                +((indexBuffer[15] & 0xff) <<  0)
            ); 
        
        // The top byte keeps its sign, so a length whose first byte is 0x80 or higher comes out
        // negative, and readBlob rejects it.
        final int i1 = (indexBuffer[16] << 24);
        final int i2 = ((indexBuffer[17] & 0xff) << 16);
        final int i3 = ((indexBuffer[18] & 0xff) <<  8);
        final int i4 = ((indexBuffer[19] & 0xff) <<  0);
        item.length = i1 + i2 + i3 + i4;
        
        return item;
	}
	
	@Override
	public final int compareTo(final Object arg) {
		final IndexItem compareItem = (IndexItem) arg; 
		// A null argument compares as equal (0) rather than throwing.
		if (compareItem != null) {
			if (this.id < compareItem.id) {
				return -1;
			} else if (this.id > compareItem.id) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final IndexItem other = (IndexItem) obj;
		if (id != other.id) return false;
		if (length != other.length) return false;
		if (offset != other.offset) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + length;
		result = prime * result + (int) (offset ^ (offset >>> 32));
		return result;
	}

	@Override
	public final String toString() {
		return "IndexItem [id=" + id + ", offset=" + offset + ", len=" + length + "]";
	}
	
	private IndexItem() {
		super();
	}
	
}
