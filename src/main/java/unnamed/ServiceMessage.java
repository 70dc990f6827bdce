/*
 * Holds the fields of a service message and fills them from a Deserializer after the parent
 * NamedObject has read its own part. The read order in deserializeFrom defines the stream layout:
 * ints, booleans, a label string, further ints, a map, a string list, the message type enum and a
 * final checksum. Changing the order or the types would misread existing data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceMessage extends NamedObject {

	int sourceId;
	int targetId;
	int length;
	private Integer requestId;
	private Integer sequence;

	boolean enabled = true;
	
	boolean expectResponse = false;
	String label = null;
	boolean compressed = false;
	Integer timeoutMs;
	Integer retryCount;
	
	Integer priority;
	
	Map attributes;
	Integer checksum;
	
	/**
	 * Kind of the message
	 */
	public enum MessageType {
		STANDARD,
		MASTER,
		VAG_TP20,
		RESPONSE
	}

	MessageType type;
	
	List payloads = new ArrayList();
	
	public ServiceMessage() {
		super();
	}
	
	@Override
	public void deserializeFrom(final Deserializer reader) throws ReadException { 
		// The parent must read first because its fields come earlier in the stream.
		super.deserializeFrom(reader);
		this.sourceId 		= reader.readInt();
		this.targetId 		= reader.readInt();
		this.length			= reader.readInt();
		this.requestId 		= reader.readInt();
		this.sequence 		= reader.readInt();
		this.enabled 		= reader.readBoolean();
		this.expectResponse = reader.readBoolean();
		this.label 			= reader.readString();
		this.compressed 	= reader.readBoolean();
		this.timeoutMs 		= reader.readInt();
		this.retryCount 	= reader.readInt();
		this.priority 		= reader.readInt();
		this.attributes	= reader.readStringMap();
		this.payloads = reader.readStringList();
		this.type = (MessageType)reader.readEnum(MessageType.class);
		this.checksum = reader.readInt();
	}
	
}
