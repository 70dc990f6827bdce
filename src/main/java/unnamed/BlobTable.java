/*
 * Parses the table that follows the blob file header, starting at the file's current position: a
 * 4-byte count, then for each entry a 4-byte length and that many bytes. Counts and lengths are
 * checked against the bytes left in the file before any array is allocated. IOExceptions leave
 * read unchecked through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The table stored in a blob file after its header.
 */
public final class BlobTable {
    private int count;
    byte[][] entries ;  
    
    public static BlobTable read(final RandomAccessFile file) {
        try {
            final BlobTable blobTable = new BlobTable();
            blobTable.count = file.readInt();
            // Each entry takes at least its 4-byte length, so a count above the remaining bytes
            // divided by four cannot fit.
            if (blobTable.count < 0 || blobTable.count > remaining(file) / 4L) {
                throw new IOException("Invalid blob table entry count " + blobTable.count);
            }
            blobTable.entries = new byte[blobTable.count][];
            for (int i = 0; i < blobTable.count; i++) {
                final int l = file.readInt(); 
                if (l < 0 || l > remaining(file)) {
                    throw new IOException("Invalid blob table entry length " + l);
                }
                blobTable.entries[i] = new byte[l];
                file.read(blobTable.entries[i], 0, l);               
            }
            return blobTable;
        } catch (final IOException e) {
            throw sneakyThrow(e);
        }
    }
    
    private BlobTable() {
    	super();
    }

    private static long remaining(final RandomAccessFile file) throws IOException {
        return file.length() - file.getFilePointer();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
