/*
 * Opens a blob file, checks its leading magic bytes and skips the reserved bytes. It then reads
 * the blob table and an 8-byte index offset. findBlob binary searches the fixed 20-byte IndexItem
 * records that run from that offset to the file's end, reusing one IndexItem for every read, and
 * returns the bytes that the matching record points to. All methods share the RandomAccessFile's
 * position and seek before each read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Looks up blobs by id with a binary search over the sorted
 * id-offset-length index of a blob file.
 */
public class BlobFileReader {
	private RandomAccessFile file; 
	BlobTable table;
	private long indexOffset;
	
	public BlobFileReader(final File path) {
		super();
		try {
			this.file = new RandomAccessFile(path, "r");
			try {		
				final byte[] bufferIn = new byte[FileFormat.MAGIC.length];
				
				// Verify the magic at the start of the file
				if (file.read(bufferIn) != FileFormat.MAGIC.length) {
					throw new IOException();
				}
				for (int i = 0; i < FileFormat.MAGIC.length; i++) {
					if (bufferIn[i] != FileFormat.MAGIC.getUnsignedByte(i)) {
						throw new IOException();	
					}
				}
				
				file.read(new byte[FileFormat.RESERVED.length]);
							
				// Read blob table
				this.table = BlobTable.read(file);
				
				// Read index offset
				indexOffset = file.readLong();
			} catch (final IOException e) {
				// Closes the file before rethrowing, so a header that fails to parse does not
				// leave the handle open.
				file.close();
				throw e;
			}
		} catch (final IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	private IndexItem readItem(final long pos, final IndexItem prev) throws IOException {
		file.seek(pos);
		return IndexItem.read(file, prev);
	}

	private byte[] readBlob(final IndexItem item) throws IOException {
		// Writing the end check as file length minus item.length keeps offset plus length from
		// overflowing a long.
		if (item.length < 0 || item.offset < 0 || item.offset > file.length() - item.length) {
			throw new IOException("Invalid index entry " + item);
		}
		file.seek(item.offset);
		final byte buffer[] = new byte[item.length];
		file.readFully(buffer);
		return buffer;
	}
	
	public final byte[] findBlob(final long id) throws IOException {
		byte[] blob = null;
		long currentPos = indexOffset;
		long endPos = file.length()-20L;	
		IndexItem current = readItem(currentPos, null);
		if(id == current.id) {
			blob = readBlob(current);
		} else {
			current = readItem(endPos, current);
			if(id == current.id) {
				blob = readBlob(current);
			} else {
				// Neither end matched, so the loop narrows the range and stops once the two
				// positions are adjacent records.
				while((endPos-currentPos) > 20L) {
					// Takes the midpoint rounded to a record boundary. With currentPos 1000 and
					// endPos 1100 the ends are 5 records apart, (5+1)/2 is 3, so pos is 1060.
					long pos = (((endPos-currentPos)/20L+1L)/2L)*20L+currentPos;
					current = readItem(pos, current);
					
					if (id < current.id) {
						endPos = pos;
					} else if(id == current.id) {
						blob = readBlob(current);	
						return blob;
					} else {
						currentPos = pos;
					}
				}
				current = readItem(currentPos, current);
				if(id == current.id) {
					blob = readBlob(current);	
				}
			}
		}
		
		return blob;	
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (file != null) file.close();
		super.finalize();		
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
