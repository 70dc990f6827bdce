package unnamed;

public final class PairFactory {
    private static final char[][] EMPTY_TABLE = {};

    /**
     * Create a CipherEngine from the first two entries of the blob table. The engine throws
     * CipherException (undeclared) when the cipher cannot be set up.
     */
    public static CipherEngine fromPairBuffer(BlobTable blobTable) throws CipherException {
        byte[] first = blobTable.entries[0];
        byte[] second = blobTable.entries[1];
        return new CipherEngine(EMPTY_TABLE[1], first, second);
    }
}
