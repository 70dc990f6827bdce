package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A mantab table (blob table, index offset, one blob "x" under id 42 and its index) as MantabReader
 * copies it out of the resources and BlobFileReader reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlobFileReaderTest {

    @Test
    public void blobIsFoundById() throws Exception {
        File table = new File(BlobFileReaderTest.class.getResource("blobtest_mantab.daxc").toURI());
        assertArrayEquals(new byte[] {'x'}, new BlobFileReader(table).findBlob(42));
    }

    @Test
    public void mantabTableIsCopiedWhereTheReaderOpensIt() throws Exception {
        File tempFile = File.createTempFile("mantab", ".dat");
        tempFile.delete();
        File copy = new File(tempFile.getParentFile(), "BLOBTEST".hashCode() + ".tmp");
        try {
            new MantabReader("BLOBTEST");
        } catch (RuntimeException cipherNotSetUp) {
            // the cipher is set up from the table only after the copy
        }
        assertEquals(43, copy.length());
    }
}
