/*
 * Drives one Leopard logical link that owns a protocol handler, a COP queue drained by a single
 * executor, and a keep-alive thread. connect() tears down any earlier threads, builds a fresh
 * queue and executor, starts both threads and moves the link to ONLINE. sendCop only enqueues
 * operations while the queue and executor exist. disconnect() and close() stop the threads first.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.LeopardVci;

import org.slf4j.Logger;

public class LeopardComLogicalLink extends AbstractCll {
    private final Logger log2 = LoggerFactory.getLogger(getClass());
    private KeepAliveThread keepAliveThread;
    private CopQueue copQueue;

    /**
     * The keep-alive thread waits on this monitor; stopThreads notifies it so a stop does not wait
     * out the current timeout.
     */
    private Object keepAliveLock = new Object();
    /**
     * Package-visible so LeopardComOperation can call connect, disconnect and request on it.
     */
    RemoteProtocol protocolHandler;
    private LeopardVci vci;

    private CopSingleExecutor transport;

    class KeepAliveThread extends Thread {
        public KeepAliveThread() {
            super("KeepAliveThread for CLL " + LeopardComLogicalLink.this);
        }

        volatile boolean stopRequested;

        @Override
        public void run() {
            try {
                long timeout = 1000;
                try {
                    // Waits 1000 ms first, then whatever getTimeout returns. A returned 0 ends the
                    // loop, as do a stop request and a cleared transport.
                    while (!stopRequested && transport != null && timeout != 0) {
                        synchronized (keepAliveLock) {
                            keepAliveLock.wait(timeout);
                        }
                        if (!stopRequested) {
                            log2.debug("Calling ph.keepAlive() {}", Thread.currentThread());
                            timeout = protocolHandler.getTimeout();
                        }
                    }
                } catch (InterruptedException e) {
                    log2.trace("KeepAliveThread caught exception", e);
                } catch (VciException e) {
                    log2.error("KeepAliveThread caught exception", e);
                } catch (WrappedException e) {
                    log2.error("KeepAliveThread caught exception", e);
                }
            } finally {
                log2.debug("KeepAliveThread settles down");
            }
        }
    }

    public LeopardComLogicalLink(LeopardVci vci, RemoteProtocol ph, FlagBase cllConfig, StateListenerRegistry cllStateListeners, PropertyBag availableObdProtocols) throws VciException {
        super(vci, cllConfig, cllStateListeners, availableObdProtocols);
        this.vci = vci;
        protocolHandler = ph;
        ph.init();
    }

    /**
     * Stops the transport threads.
     */
    private void stopThreads() {
        if (keepAliveThread != null) {
            log2.debug("Stopping KeepAliveThread");
            // The flag is set before the notify, so the woken thread sees it and leaves the loop
            // instead of asking for another timeout.
            keepAliveThread.stopRequested = true;
            synchronized (keepAliveLock) {
                keepAliveLock.notify();
            }
            try {
                keepAliveThread.join();
                log2.debug("KeepAliveThread successfully terminated");
            } catch (InterruptedException e) {
                log2.error("Caught exception and ignored", e);
                // Restores the interrupt flag after the failed join; the thread reference is still
                // dropped below.
                Thread.currentThread().interrupt();
            }
            keepAliveThread = null;
        }
        if (transport != null) {
            transport.stop();
            transport = null;
        }
    }

    @Override
    public final void connect() {
        log2.debug("ComLogicalLink connect");
        // Stops the previous threads first, so a repeated connect replaces them rather than adding
        // more.
        stopThreads();
        copQueue = new CopQueue();
        keepAliveThread = new KeepAliveThread();
        transport = new CopSingleExecutor(copQueue);
        // The executor starts before the keep-alive thread, whose loop exits at once if transport
        // is null.
        transport.start();
        keepAliveThread.start();
        setState(CllState.PDU_CLLST_ONLINE);
    }

    @Override
    protected final void setState(CllState newState) {
        this.log2.trace("LEOPARD CLL {} state {}", this, newState);
        super.setState(newState);
    }

    @Override
    public final CopHandle sendCop(CopType type, ByteArray request) {
        LeopardComOperation copHandle = null;
        if (transport != null && copQueue != null) {
            PerfLog.start("LeopardComLogicalLink.startCop");
            try {
                copHandle = new LeopardComOperation(this, type, request);
                log2.debug("Adding COP {} to queue", copHandle);
                copQueue.enqueue(copHandle);
            } finally {
                PerfLog.stop("LeopardComLogicalLink.startCop");
            }
        } else {
            log2.warn("COP queue not available");
        }

        // Returns null rather than throwing when the link is not connected, so callers must check.
        return copHandle;
    }

    @Override
    public final void disconnect() {
        log2.debug("ComLogicalLink disconnect");
        stopThreads();
        setState(CllState.PDU_CLLST_OFFLINE);
    }

    @Override
    public void close() {
        stopThreads();
        super.close();
    }

    @Override
    public final boolean isOpen() {
        // Reports open regardless of state.
        return true;
    }
}
