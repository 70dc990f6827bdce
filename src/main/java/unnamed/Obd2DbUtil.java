package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class provides convenience methods for decoding database content and for
 * loading the SQL statements.
 */
public final class Obd2DbUtil {

    /**
     * The decryptor is a helper to decrypt database data.
     */
    private static BlobDecryptor decryptor = null;

    static {
        // Built once when the class loads. A CipherException here makes class initialisation fail
        // with ExceptionInInitializerError, and later uses then throw NoClassDefFoundError.
        try {
            decryptor = new BlobDecryptor("PASSWORD_PLACEHOLDER".toCharArray(), new ByteArray("00 00 00 00 00 00 00 00")
                    .toByteArray());
        } catch (CipherException e) {
            throw new RuntimeException("DbUtil failure", e);
        }
    }
    
    /**
     * Private constructor.
     */
    private Obd2DbUtil() {
        
    }

    /**
     * Loads the SQL properties.
     * 
     * @return a properties object with loaded SQL
     * @throws IOException
     *             if file not found
     */
    public static Properties loadSqlProperties() throws IOException {
        Properties sqlProps = new Properties();
        InputStream is = null;
        try {
            is = Obd2DbUtil.class.getResourceAsStream("/obd2db.sql");
            if (is == null) {
                throw new IOException("SQL resources not found: /obd2db.sql");
            }

            sqlProps.load(is);
        } finally {
            // The stream is closed even when load() fails.
            if (is != null) {
                is.close();
            }
        }
        return sqlProps;
    }


    /**
     * Decodes the object from the DDO data.
     *
     * @param data the encoded data of the DDO object
     * @return the decoded DDO object
     * @throws IOException   if deserialization went wrong
     * @throws ReadException on read exception
     */
    public static Deserializable decodeObject(byte[] data) throws IOException, ReadException {
        PerfLog.start("Obd2DatabaseUtil.decodeDDO");

        try {
            // Null input returns null without using the decryptor.
            if (data == null) {
                return null;
            }

            byte[] decdata;
            try {
                // The data is decrypted first, then decoded with types resolved from the shared
                // registry. The two steps cannot be swapped.
                decdata = Obd2DbUtil.decryptor.decrypt(data);

                MsgPackDeserializer deserializer = new MsgPackDeserializer(decdata, TypeRegistry.getRegistry());

                return deserializer.deserialize();
            } catch (CipherException e) {
                // Cipher failures are rethrown as ReadException, so callers handle them like other
                // decoding errors.
                throw new ReadException("Could not decode object", e);
            }
        } finally {
            PerfLog.stop("Obd2DatabaseUtil.decodeDDO");
        }
    }
}
