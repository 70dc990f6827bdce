/*
 * Opens the packaged obd2db.sqlite with the statements from Obd2DbUtil.loadSqlProperties and reads
 * the data blob of fault P0301 through the prepared query query.dtc.default. It checks that
 * decodeObject turns that blob into a DDODtcData with the expected ISO text. It then flips one bit
 * of the blob's last byte and expects decodeObject to throw ReadException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fault code text stored in the shipped OBD-II database, read back as Obd2DbUtil reads it:
 * decrypted by BlobDecryptor, then deserialized through TypeRegistry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlobDecryptorTest {

    @Test
    public void storedDtcTextIsReadBackAndAlteredBlobIsRefused() throws Exception {
        SqliteConnection database = new SqliteConnection(RuntimeEnvironment.getApplication(), "obd2db.sqlite",
                Obd2DbUtil.loadSqlProperties());
        database.open();
        byte[] blob;
        try {
            Statement text = database.prepareById("query.dtc.default");
            QueryResult row = text.execute("P", "0301");
            assertTrue(row.next());
            blob = row.getBlob("data");
            text.close();
        } finally {
            // Closing in finally keeps a failed assertion from leaving the database open; the blob
            // is read before the close, so decoding runs without the database.
            database.close();
        }

        DDODtcData dtc = (DDODtcData) Obd2DbUtil.decodeObject(blob);
        assertEquals("Cylinder 1 misfire detected", dtc.pathIso);

        // copyOf leaves the read blob as it is, and XOR with 0x01 flips only the lowest bit of the
        // last byte.
        byte[] altered = Arrays.copyOf(blob, blob.length);
        altered[altered.length - 1] ^= 0x01;
        try {
            Obd2DbUtil.decodeObject(altered);
            fail("an altered blob must not decode");
        } catch (ReadException expected) {
            // the padding check of the last block fails
        }
    }
}
