/*
 * Reads a communication-control request from a Deserializer: after the inherited fields, it takes
 * a command kind, timeout, delay, sequence number, raw payload and parameter list, in that fixed
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComControlRequest extends NamedObject {

	ComControlType command; 
	Integer sequence;
	private Integer timeout; 
	private Integer delay; 
	private byte[] payload; 
	private List parameters;
    
    @Override
    public final void deserializeFrom(final Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.command = (ComControlType) deserializer.readEnum(ComControlType.class);
        this.timeout = deserializer.readInt();
        this.delay = deserializer.readInt();
        // Sequence is read after delay, although it is declared before timeout. The read order
        // must mirror the stream, not the declarations.
        this.sequence = deserializer.readInt();
        this.payload = deserializer.readBytes();
        this.parameters = deserializer.fillList(new ArrayList());
    }
    
    public enum ComControlType {
        PDU_COPT_STARTCOMM,
        PDU_COPT_STOPCOMM,
        PDU_COPT_SENDRECV,
        PDU_COPT_UPDATEPARAM,
        PDU_COPT_DELAY,
        PDU_COPT_RESTORE_PARAM
    }
}
