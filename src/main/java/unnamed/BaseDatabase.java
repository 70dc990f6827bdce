/*
 * Wraps a database connection with a blob decryptor, so stored blobs can be decrypted and then
 * read back as MsgPack records. The constructor opens the connection and builds the decryptor,
 * using a default password when none is given. deserialize and close are only usable once that has
 * succeeded.
 */
package unnamed;

import java.io.IOException;

public class BaseDatabase {
    /**
     * Field initializers run before the constructor body, so the IV is ready when the decryptor is
     * built.
     */
    private byte[] ivBytes = BlobKeys.getIvBytes();
    protected DatabaseConnection dataSource;
    private BlobDecryptor cipher;

    public BaseDatabase(DatabaseConnection dataSource) throws DatabaseException {
        this(dataSource, null);
    }

    public BaseDatabase(DatabaseConnection dataSource, char[] password) throws DatabaseException {
        try {
            dataSource.open();
            this.dataSource = dataSource;
            char[] passwordToUse = password;
            if (password == null) {
                passwordToUse = BlobKeys.getDefaultPassword();
            }
            this.cipher = new BlobDecryptor(passwordToUse, this.ivBytes);
        } catch (CipherException e) {
            dataSource.close();
            throw new DatabaseException("Could not initialize blob converter", e);
        }
    }

    protected static void closeQuietly(Statement ps) {
        if (ps != null) {
            ps.close();
        }
    }

    public final BaseRecord2 deserialize(byte[] byBuffer) throws DatabaseException {
        try {
            // Null and empty blobs yield null rather than an error.
            if (byBuffer == null || byBuffer.length == 0) {
                return null;
            }
            byte[] decryptedBuffer = this.cipher.decrypt(byBuffer);
            MsgPackDeserializer deserializer = new MsgPackDeserializer(decryptedBuffer, ProviderRegistry.getRegistry());
            // A record of any other type throws ClassCastException, which is not wrapped in
            // DatabaseException.
            return (BaseRecord2) deserializer.deserialize();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new DatabaseException("Could not deserialize blob",e);
        } catch (IOException e) {
            throw new DatabaseException("Could not deserialize blob",e);
        } catch (ReadException e) {
            throw new DatabaseException("Could not deserialize blob",e);
        } catch (CipherException e) {
            throw new DatabaseException("Could not deserialize blob",e);
        }
    }

    public void close() {
        dataSource.close();
    }
}
