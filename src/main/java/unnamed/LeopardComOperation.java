/*
 * One communication operation queued on a Leopard link. perform() moves the link between ONLINE
 * and COMM_STARTED for start and stop requests. For send-receive, it passes the request bytes to
 * the link's protocol handler and publishes each ECU response as an event.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.List;

public class LeopardComOperation extends AbstractCop {
    private final Logger log = LoggerFactory.getLogger(getClass());
    private ByteArray payload;
    private LeopardComLogicalLink cll;

    public LeopardComOperation(AbstractCll cll, CopType type, ByteArray request) {
        super(cll, type);
        // The request is copied here, so later changes to the caller's array do not alter what is
        // sent.
        this.payload = request.copy();
        // Requires a LeopardComLogicalLink; any other AbstractCll fails this cast.
        this.cll = (LeopardComLogicalLink) cll;
    }

    @Override
    public final void perform() throws VciException, CopException {
        switch (this.type) {
            case PDU_COPT_STARTCOMM:
                // Start is acted on only from ONLINE; in any other state it is logged and skipped
                // without error.
                if (this.cll.state.equals(CllState.PDU_CLLST_ONLINE)) {
                    log.debug("PDU_COPT_STARTCOMM");
                    // CopException passes through unchanged while WrappedException becomes a
                    // CopException, so callers see one failure type; on failure the state stays
                    // ONLINE.
                    try {
                        this.cll.protocolHandler.connect();
                    } catch (CopException e) {
                        throw e;
                    } catch (WrappedException e) {
                        // a protocol failure fails the COP
                        throw new CopException(e.getMessage(), e);
                    }
                    this.cll.setState(CllState.PDU_CLLST_COMM_STARTED);
                } else {
                    log.debug("Skipping PDU_COPT_STARTCOMM cause CLL {} state is {}", this.cll, this.cll.state);
                }
                break;
            case PDU_COPT_STOPCOMM:
                if (this.cll.state.equals(CllState.PDU_CLLST_COMM_STARTED)) {
                    log.debug("PDU_COPT_STOPCOMM");
                    this.cll.protocolHandler.disconnect();
                    this.cll.setState(CllState.PDU_CLLST_ONLINE);
                } else {
                    log.info("Skipping PDU_COPT_STOPCOMM cause CLL state is {}", this.cll.state);
                }
                break;
            case PDU_COPT_SENDRECV:
                // Unlike start and stop, sending in the wrong state is an error rather than a
                // skip.
                if (!this.cll.state.equals(CllState.PDU_CLLST_COMM_STARTED)) {
                    throw new CopException("Could not send request because CLL has not state PDU_CLLST_COMM_STARTED");
                }
                log.debug("PDU_COPT_SENDRECV: {}", payload);
                if (cll.protocolHandler != null) {
                    // Bytes are widened to unsigned ints, so 0xF1 becomes 241 rather than -15.
                    int[] request = new int[payload.length];
                    for (int i = 0; i < payload.length; i++) {
                        request[i] = payload.getUnsignedByte(i);
                    }

                    @SuppressWarnings("unchecked")
                    List<EcuResponse> responses;
                    try {
                        responses = cll.protocolHandler.request(request);
                    } catch (CopException e) {
                        throw e;
                    } catch (WrappedException e) {
                        throw new CopException(e.getMessage(), e);
                    }
                    // A null response list sends no events.
                    if (responses != null) {
                        for (EcuResponse response : responses) {
                            distributeEvent(this, response);
                        }
                    }
                }
                break;
            // Any other COP type does nothing.
            default:
                break;
        }

    }

}
