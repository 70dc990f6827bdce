/*
 * Reads characters from a serial input stream, splits them into messages at carriage returns and
 * puts each message into the queue registered for its address. It runs until a stop is requested
 * or the stream fails, then reports the VCI as available through the state callback.
 */
package unnamed;

import com.bosch.pdu.vci.api.VciState;
import com.bosch.pdu.vci.leopard.IVciStateCallback;
import com.bosch.pdu.vci.leopard.QueueEntry;

import org.slf4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

public class SerialLineReader implements Runnable {
    public InputStream input;
    public volatile boolean stopRequested;
    public final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Maps a message address to its BlockingQueue; messages whose address has no entry are
     * discarded.
     */
    private HashMap queuesByAddress;

    private IVciStateCallback stateCallback;

    public SerialLineReader(HashMap queuesByAddress, IVciStateCallback stateCallback, InputStream inputStream) {
        this.queuesByAddress = queuesByAddress;
        this.stateCallback = stateCallback;
        this.input = inputStream;
    }

    @SuppressWarnings("boxing")
    @Override
    public void run() {
        try {
            int messageCnt = 0;
            int ch;
            log.info("Reader thread running");
            StringBuffer sb = new StringBuffer();
            // The flag is checked only between reads, so a blocked read holds the thread until a
            // byte arrives or the stream fails.
            while (!stopRequested) {
                log.trace("Reading from inputStream {}", input);
                try {
                    ch = this.input.read();
                } catch (NullPointerException e) {
                    throw new IOException("NullPointerException caused by iputStream==null");
                }
                if (ch < 0) {
                    throw new IOException("End of stream");
                } else if (ch == 13) { // '\r' carriage return (to terminate a message)
                    log.debug("Received: {}", sb.toString());
                    QueueEntry entry = new QueueEntry(++messageCnt, true, sb.toString());
                    BlockingQueue queue = (BlockingQueue) queuesByAddress.get(entry.getAddress());
                    if (queue != null) {
                        queue.add(entry);
                    }
                    sb.setLength(0);
                } else if (ch >= 32) {
                    sb.append((char) ch);
                }
            }
        } catch (IOException e) {
            // After a stop request a failing read is expected and is logged only at debug level.
            if (stopRequested) {
                log.debug("Ignoring IOException and settling down", e);
            } else {
                log.error("Caught IOException and settling down", e);
            }
        }
        this.stateCallback.onStateChange(VciState.PDU_MODST_AVAIL);
        log.info("Reader thread end");
    }
}
