/*
 * Keeps one lazily created in-memory byte buffer, with an initial capacity of 15000 bytes, plus a
 * PrintStream that writes into it, so printed text can be read back from the buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Holds an in-memory buffer and a print stream writing into it.
 */
@SuppressWarnings("ucd")
public class CapturedOutput {
    public volatile ByteArrayOutputStream buffer;

    volatile PrintStream printStream;

    /*
     * Singleton
     */
    protected CapturedOutput() {
        buffer = new ByteArrayOutputStream(15000);
        printStream = new PrintStream(buffer);

    }

    private static volatile CapturedOutput instance = null;

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized CapturedOutput getInstance() {
        if(instance==null) {
            instance = new CapturedOutput();
        }
        return instance;
    }
}
