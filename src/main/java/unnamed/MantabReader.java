/*
 * Loads a per-ECU table resource, named from the lowercased ECU name plus "_mantab.daxc", copies
 * it into the temp directory, opens it with BlobFileReader and builds a decoder from its table
 * through PairFactory. lookup turns a key into a numeric id, fetches the matching blob, decodes it
 * into a reused buffer and returns the UTF-8 text. It returns null when no blob matches or reading
 * or decoding fails.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/** Reads mantab table files */
public class MantabReader {

    Logger log = LoggerFactory.getLogger(MantabReader.class);

    private BlobFileReader table;
    private CipherEngine decoder;
    private byte[] buffer;

    public MantabReader(String ecuName) throws IOException {
        String fileName = ecuName.toLowerCase() + "_mantab.daxc";

        InputStream inp = this.getClass().getResourceAsStream(fileName);
        File retFile = null;
        try {
            if (inp == null) {
                throw new IOException("Mantab file not found: " + fileName);
            } else {
                // The temp file serves only to locate the temp directory and is deleted right
                // away.
                File tmpFile = File.createTempFile("mantab", ".dat");
                File tempdir = tmpFile.getParentFile();
                boolean fileRemoved = tmpFile.delete();
                log.info("Temp File delete status : " + fileRemoved);
                // The name depends only on the ECU name's hashCode, so the same ECU reuses one
                // file name and any earlier copy is replaced.
                String destfileName = ecuName.hashCode() + ".tmp";
                retFile = new File(tempdir, destfileName);
                if (retFile.exists()) {
                    fileRemoved = retFile.delete();
                    log.info("Target File delete status : " + fileRemoved);
                }

                // copyResource also closes inp; the finally block below closes it again.
                copyResource(inp, retFile);
                table = new BlobFileReader(retFile);
            }

            // create the decoder for the table contents
            try {
                // A CipherException is rethrown as an IOException that keeps it as the cause.
                decoder = PairFactory.fromPairBuffer(table.table);
            } catch (CipherException e) {
                IOException ioe = new IOException("Cannot access file " + fileName);
                ioe.initCause(e);
                throw ioe;
            }
        } finally {
            if (inp != null) {
                inp.close();
            }
        }

    }

    private void copyResource(InputStream inp, File retFile) throws IOException {

        FileOutputStream out = null;
        try {
            if (retFile.exists()) {
                boolean fileRemoved = retFile.delete();
                log.info("Dest File delete status : " + fileRemoved);
            }

            out = new FileOutputStream(retFile);

            byte[] bytes = new byte[1024];
            int length = -1;
            // Copying stops when read returns 0 or -1.
            while ((length = inp.read(bytes)) > 0) {
                out.write(bytes, 0, length);
            }
        } finally {
            if (out != null) {
                out.close();
            }

            if (inp != null) {
                inp.close();
            }
        }

    }



    public final String lookup(String key) {

        long lookupKey = -1;

        // A key made only of lowercase hex digits is read as a hex number, for example "1f" gives
        // 31; any other key uses String.hashCode.
        if (key.matches("[0-9a-f]*")) {
            lookupKey = new BigInteger(key.replace("0x", ""), 16).longValue();
        } else {
            lookupKey = key.hashCode();
        }

        try {
            byte[] enc = table.findBlob(lookupKey);
            if (enc != null) {
                // The buffer only grows and is reused across lookups.
                if (buffer == null || buffer.length < enc.length) {
                    buffer = new byte[enc.length];
                }
                // Only the first size bytes of the buffer hold decoded data, hence the copy of
                // that length.
                int size = decoder.process(enc, buffer);

                byte[] cutted = java.util.Arrays.copyOf(buffer, size);
                int length = cutted.length;

                return new String(cutted, 0, length, "UTF-8");
            }
        } catch (IOException e) {
            log.warn("Exception while retrieving the mantab data", e);
        } catch (CipherException e) {
            log.warn("Exception while retrieving the mantab data", e);
        }

        return null;
    }

}
