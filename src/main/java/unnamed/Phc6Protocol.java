/*
 * Runs a CAN diagnostic protocol over a VCI connection. init resets defaults, passes the session's
 * children to a dispatcher that has this object as its listener, and applies the session. connect
 * opens and configures the channel and sends the start service, and disconnect sends the exit
 * service and closes the channel. Each request goes through sendRequest(int[]), which builds a
 * textual REQ command. sendRequestAndRead writes it and reads either an ISO 15765 segmented
 * message (readFrame) or, for services 0xA9 and 0xAA, raw 8-byte frames from the second response
 * ID (readMultiFrame). IDs, timing, retry settings and the current service ID and end tag are
 * instance state shared by these methods, and each public entry point holds the connection lock
 * for its whole run.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.ILogPrinter.LogLevel;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.QueueEntry;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class Phc6Protocol extends AbstractProtocol implements MessageListener {
	
	/**
	 * Read timeout in ms for each request; init sets it to 500 and command 0x0F replaces it with
	 * two little-endian bytes, e.g. 0xF4 0x01 gives 500.
	 */
	private int defaultTimeout;
	/**
	 * Extra sends made when no response arrives at all; 0 means a single attempt.
	 */
	private int repeatCount;
	/**
	 * Returned by getTimeout; only init sets it (3000 ms), and no parameter command changes it.
	 */
	private int responseTimeout;
	/**
	 * Service bytes sent on connect; exitCommands holds those sent on disconnect, and null skips
	 * the send.
	 */
	private int[] initCommands;
	private int[] exitCommands;
	/**
	 * When enabled, a negative response with code 0x23 resends the request up to routineRetryLimit
	 * times per call; enabling without a count gives 0xFFFF.
	 */
	private boolean routineRetryEnabled;
	private int routineRetryLimit;
	/**
	 * When enabled, a negative response with code 0x21 resends the request up to busyRetryLimit
	 * times per call.
	 */
	private boolean busyRetryEnabled;
	private int busyRetryLimit;
	
	// for special service identification
	private int serviceId;
	/**
	 * For service 0xAA this is the last request byte, and readMultiFrame stops at the frame whose
	 * first byte equals it; otherwise it is -1.
	 */
	private int expectedTag;

	/**
	 * Set in init; every send and receive log line prints the milliseconds elapsed since then.
	 */
	private long startTime;
	
	/**
	 * Second response CAN ID, read only by readMultiFrame; init sets it to 0x5E8.
	 */
	private int uudtResponseId;
	
	private SessionData ecuConfig;
	/**
	 * Before each write, the connection binds this queue to responseId and responseQueue to
	 * uudtResponseId.
	 */
	private BlockingQueue requestQueue;
	private BlockingQueue responseQueue;
	private MessageDispatcher initHelper;
	
	public Phc6Protocol(VciConnection connection, LeopardVciConfig config,
			SessionData ecuConfig) {
		super(connection, config);
		
		this.ecuConfig = ecuConfig;
		
		this.requestQueue = new PriorityBlockingQueue();
		this.responseQueue = new PriorityBlockingQueue();
		this.initHelper = new MessageDispatcher(this);
	}

	/**
	 * Read incoming message frames 
	 * 
	 * @param timeout total timeout for read action (in ms)
	 * @return array of bytes or null
	 * 
	 * @throws VciException
	 */
	private int[] readFrame(int timeout) throws VciException {
		int[] message = null;
		boolean completed = false;
		// 0x1000 marks the length as unknown and exceeds any 12-bit length, so only the first
		// single or first frame sets it.
		int length = 0x1000;  // not yet known
		do {
			// Each read gets the full timeout; a null entry ends the loop and returns whatever was
			// collected so far.
			QueueEntry frame = connection.read(this.responseId, timeout);
			if (frame != null) {
				// Entries for other addresses are dropped and the loop reads again.
				if (frame.getAddress() == this.responseId) {
					long currentTime = System.currentTimeMillis();
					long time = currentTime - startTime;
					long waiting = currentTime - frame.getTimeStamp();
					String raw = frame.getRawMessage();
					log(LogLevel.DEBUG,
						String.format("%04d", time) + " Received: " + waiting + " " + raw
					);
					
					int offset = 0;
					// With an extended address the first byte is that address, so the protocol
					// control byte sits one position later.
					if (this.extendedAddress > 0) offset += 1;
	        				
					// single frame
					if ((frame.getByte(offset) & 0x30) == 0x00) {
						if (length == 0x1000) {
							length = frame.getByte(offset) & 0x0F;
						}
					}
					// multi-frame
					else if ((frame.getByte(offset) & 0x30) == 0x10) {
						if (length == 0x1000) {
							length = ((frame.getByte(offset++) & 0x0F) * 256) + frame.getByte(offset);
						}
					}
					// append the payload of every frame
					message = frame.getData(message, offset + 1, length);
						
					// Collection ends once the gathered data reaches the announced length.
					if ((message == null) || (length == message.length)) {
						completed = true;
					}
				}
			}
			else {
				completed = true;
			}
		}
		while (!completed);
		
		return message;
	}
	
	/**
	 * Send request to target ecu
	 * 
	 * @param message string of hex value pairs
	 * @return array of bytes or null if no response is expected
	 * 
	 * @throws VciException
	 */
	private int[] sendRequest(String message) throws VciException {
		return this.sendRequestAndRead(message, this.defaultTimeout);
	}
	
	/**
	 * An empty message skips the write and only reads, which sendRequest(int[]) uses to keep
	 * waiting after a response-pending reply.
	 */
	private int[] sendRequestAndRead(String message, int timeout) throws VciException {
		int[] response = null;
		
		// send request only if there is data
		if (message.length() > 0) {
			// Both response IDs are bound to their queues before the write, ahead of any answer.
			this.connection.setEcuId(this.responseId, this.requestQueue);
			this.connection.setEcuId(this.uudtResponseId, this.responseQueue);

			long sendBefore = System.currentTimeMillis();
			long wait = sendBefore - startTime;
			log(LogLevel.DEBUG, String.format("%04d", wait) + " Send: " + message);
			this.connection.write(this.responseId, message);
			long sendAfter = System.currentTimeMillis();
			wait = sendAfter - startTime;
			long sendTime = sendAfter - sendBefore;
			log(LogLevel.DEBUG, String.format("%04d", wait) + " Send done after :" + sendTime);
			// Writes slower than 200 ms are also logged as warnings.
			if(sendTime > 200) log(LogLevel.WARNING, "Send request took: " + sendTime);	
			
			// only wait for response if its excpected
			if (!message.contains("REQ")) return response;
		}

		// modified handling for special services
		if ((this.serviceId == 0xAA) || (this.serviceId == 0xA9)) {
			response = this.readMultiFrame(timeout);
		}
		// default handling
		if (response == null) {
			response = this.readFrame(timeout);
		}
		
		return response;
	}
	
	/**
	 * Read incoming message frames (special handling)
	 * 
	 * @param timeout total timeout for read action (in ms)
	 * @return array of bytes or null
	 * 
	 * @throws VciException
	 */
	private int[] readMultiFrame(int timeout) throws VciException {
		int[] message = null;
		ArrayList frameList = new ArrayList();
		boolean completed = false;
		boolean endReached = false;
		int count = 0;
		
		do {
			QueueEntry frame = this.connection.read(this.uudtResponseId, timeout);
			if (frame != null) {
				if (frame.getAddress() == this.uudtResponseId) {
					long currentTime = System.currentTimeMillis();
					long time = currentTime - startTime;
					long waiting = currentTime - frame.getTimeStamp();
					String raw = frame.getRawMessage();
					log(LogLevel.DEBUG,
						String.format("%04d", time) + " Received: " + waiting + " " + raw
					);
					
					int value = frame.getByte(0);
					frameList.add(frame.getData(null, 0, frame.size()));
					// count grows by 8 per kept frame whatever its real size; the copy below pads
					// shorter frames with 0x00 and drops bytes past 8, so three frames give 24
					// bytes.
					count += 8;  // all frames have 8 bytes
	
					// check end condition per service id
					switch (this.serviceId) {
					case 0xAA:
						if (value == this.expectedTag) {
							endReached = true;
						}
						break;
	
					case 0xA9:
						if ((value == 0x81) && (frame.getByte(1) == 0x00) && (frame.getByte(2) == 0x00)) {
							endReached = true;
						}
						else if (value == 0x80) {
							endReached = true;
						}
						break;

					default:
						endReached = true;
						break;
					}
				}
			}
			else {
				// A read timeout also ends collection and keeps the frames already gathered.
				endReached = true;  // quit loop when frame is empty
			}
			
			if (endReached) completed = true;
		}
		while (!completed);
		
		// With no frames, null is returned, which makes sendRequestAndRead fall back to readFrame.
		if (count > 0) {
			message = new int[count];
			
			// concat frames
			int index = 0;
			Iterator iterator = frameList.iterator();
			while (iterator.hasNext()) {
				int[] frame = (int[])iterator.next();
				for (int i = 0; i < 8; i++) {
					if (i < frame.length) {
						message[index] = frame[i];
						index++;
					}
					else {
						message[index] = 0x00;  // use default for missing value
						index++;
					}
				}
			}
		}
		
		return message;
	}

	/**
	 * MessageListener implementation
	 */
	@Override
	public final void handleMessage(ByteArray data) {
		// Empty commands are ignored. The first byte selects the parameter, and the length checks
		// decide whether the rest is applied, so a known code with an unexpected length changes
		// nothing unless its else branch resets a value.
		if (data.length > 0) {
			log(LogLevel.DEBUG,"PH command: " + HexCodec.toHex(data, true));
			
			switch (data.getUnsignedByte(0)) {
			case 0x01: // baud rate, results always in bit/s (ex.500000)
				if ((data.length == 3) || (data.length == 4)) {
					// Two little-endian bytes in kbit/s, with three values mapped to fractional
					// rates, e.g. 0x53 0x00 = 83 gives 83333 and 0xF4 0x01 = 500 gives 500000.
					baudrate = data.getUnsignedByte(1) + data.getUnsignedByte(2)*256;
					switch (baudrate){
					case 33: baudrate = 33333; break;
					case 83: baudrate = 83333; break;
					case 95: baudrate = 95238; break;
					default: baudrate = baudrate*1000; break;
					}
				}
				break;
			case 0x02: // CAN IDs
				// Three 11-bit IDs as little-endian pairs, each high byte masked to 3 bits, e.g.
				// 0xE8 0x07 gives 0x7E8; one trailing byte is accepted and ignored.
				if ((data.length == 7) || (data.length == 8)) { // IDs 11 bit
					requestId = data.getUnsignedByte(1) + (data.getUnsignedByte(2) & 0x07) * 256;
					responseId = data.getUnsignedByte(3) + (data.getUnsignedByte(4) & 0x07) * 256;
					uudtResponseId= data.getUnsignedByte(5) + (data.getUnsignedByte(6) & 0x07) * 256;
					canMode = CanIdFormat.CAN_11BIT_ISO15765;
					responseMask = BitMask.applyMask(responseId, uudtResponseId, 0x7FF);
				}
				else if ((data.length == 13) || (data.length == 14)) { // IDs 29 bit
					// 29-bit IDs take four little-endian bytes each, with the top byte masked to 5
					// bits.
					requestId = data.getUnsignedByte(1) + data.getUnsignedByte(2)*256
							+ data.getUnsignedByte(3) * 65536 + ((data.getUnsignedByte(4)& 0x1F) * 16777216);
					responseId = data.getUnsignedByte(5) + data.getUnsignedByte(6)*256
							+ data.getUnsignedByte(7) * 65536 + ((data.getUnsignedByte(8)& 0x1F) * 16777216);
					uudtResponseId= data.getUnsignedByte(9) + data.getUnsignedByte(10)*256
							+ data.getUnsignedByte(11) * 65536 + ((data.getUnsignedByte(12)& 0x1F) * 16777216);
					canMode = CanIdFormat.CAN_29BIT_ISO15765;
					responseMask = BitMask.applyMask(responseId, uudtResponseId, 0x1FFFFFFF);
				}
				break;
			case 0x03: // init data
				if (data.length >= 2) {
					// After the command byte is dropped, the remaining bytes become the service
					// sent on connect; a bare 0x03 sets null, so nothing is sent.
					data.deleteByte(0);
					initCommands = new int[data.length];
					for (int i = 0; i < data.length; i++) {
						initCommands[i] = data.getUnsignedByte(i);
					}
				}
				else {
					initCommands = null;
				}
				break;
			case 0x04: // repeat count
				if (data.length == 2) this.repeatCount = data.getUnsignedByte(1);
				break;
			case 0x06: // P2, P2*
				// interByteTime comes from the first byte, and interFrameTime from half the second
				// by integer division, e.g. 101 gives 50.
				if (data.length == 3) {
					this.interByteTime = data.getUnsignedByte(1);
					this.interFrameTime = data.getUnsignedByte(2) / 2;
				}
				break;
			case 0x07: // exit data
				if (data.length >= 2) {
					data.deleteByte(0);
					exitCommands = new int[data.length];
					for (int i = 0; i < data.length; i++) {
						exitCommands[i] = data.getUnsignedByte(i);
					}
				}
				else {
					exitCommands = null;
				}
				break;
			case 0x0C: // timeout parameter
				if (data.length == 2) {
					this.frameDelay = data.getUnsignedByte(1);
				}
				break;
			case 0x0D: // frame padding
				// A value of 1 turns padding off; any other value turns it on.
				if (data.length == 2) { 
					if (data.getUnsignedByte(1) == 1) {
						this.paddingEnabled = 0;  // padding disabled
					} 
					else {
						this.paddingEnabled = 1;
					}
				}
				break;
			case 0x28: // Extended address
				// Any length other than 2 resets to no extended address. A nonzero value shifts
				// the receive offset in readFrame and is written before the length byte in
				// requests.
				if (data.length == 2) {
					this.extendedAddress = data.getUnsignedByte(1);
				}
				else {
					this.extendedAddress = 0; // reset to default - no extended address
				}
				break;
			case 0x0F: // Timeout default
				// Little-endian milliseconds, e.g. 0xE8 0x03 gives 1000.
				if (data.length == 3) this.defaultTimeout = data.getUnsignedByte(1) + data.getUnsignedByte(2)*256;
				break;
			case 0x14: // RIO RoutineComplete
				// 0x14 0x01 lo hi sets an explicit limit, 0x14 0x01 alone gives 0xFFFF, and
				// anything else disables retries; 0x22 below follows the same pattern for busy
				// retries.
				if ((data.length == 4) && (data.getUnsignedByte(1) == 1)) {
					this.routineRetryEnabled = true;
					this.routineRetryLimit = data.getUnsignedByte(2) + data.getUnsignedByte(3)*256;
				}
				else if ((data.length == 2) && (data.getUnsignedByte(1) == 1)) {
					this.routineRetryEnabled = true;
					this.routineRetryLimit = 0xFFFF;
				}
				else {
					this.routineRetryEnabled = false;
					this.routineRetryLimit = 0;
				}
				break;
			case 0x22: // RIO Busy Repeat Request
				if ((data.length == 4) && (data.getUnsignedByte(1) == 1)) {
					this.busyRetryEnabled = true;
					this.busyRetryLimit = data.getUnsignedByte(2) + data.getUnsignedByte(3)*256;
				}
				else if ((data.length == 2) && (data.getUnsignedByte(1) == 1)) {
					this.busyRetryEnabled = true;
					this.busyRetryLimit = 0xFFFF;
				}
				else {
					this.busyRetryEnabled = false;
					this.busyRetryLimit = 0;
				}
				break;
			case 0x51: // P2MinOverride
				if (data.length == 2) {
					this.interByteTime = data.getUnsignedByte(1);
				}
				break;
			case 0x52: // P2MaxOverride
				if (data.length == 2) {
					this.interFrameTime = data.getUnsignedByte(1) / 2;
				}
				break;
			default:
				log(LogLevel.DEBUG, String.format("PH command %02X not (yet) supported!", data.getUnsignedByte(0)));
				break;
			}
		}
	}
	
	/**
	 * Initialize protocol and set default phc parameters.
	 */
	@Override
	public final void init() throws VciException {
		// Every parameter is reset to its default before the session's commands are dispatched, so
		// values from an earlier session are overwritten; applySession runs last with the
		// connection still locked.
		try {
			this.connection.lock();
			
			this.startTime = System.currentTimeMillis();
			log(LogLevel.DEBUG,"Init phc6");
			
			// apply default parameters
			this.canMode = CanIdFormat.CAN_11BIT_ISO15765;
			this.baudrate = 500000;
			this.requestId = 0x7E0;
			this.responseId = 0x7E8;
			this.uudtResponseId = 0x5E8;
			this.responseMask = BitMask.applyMask(responseId, uudtResponseId, 0x7FF);

			this.interByteTime = 0;
			this.interFrameTime = 0;
			this.frameDelay = 10;
			this.defaultTimeout = 500;
			this.repeatCount = 0;
			this.responseTimeout = 3000;
			this.paddingEnabled = 1;
			this.paddingByte = 0x00;
			this.initCommands = new int[]{ 0x10, 0x02 }; // default start session command!
			this.exitCommands = new int[]{ 0x20 };       // default stop session command!
			this.extendedAddress = 0;		
			this.routineRetryEnabled = false;
			this.routineRetryLimit = 0;
			this.busyRetryEnabled = false;
			this.busyRetryLimit = 0;
			
			// select protocol id
			if (this.config.useDiagnosticProtocolFilter()) {
				this.protocolFilter = ChannelProtocolType.UDS_KWP.code;
			}
			else {
				this.protocolFilter = ChannelProtocolType.TRANSPARENT.code;
			}
			
			// get effective parameters by dispatching init call to listeners
			this.initHelper.dispatch(this.ecuConfig.children);
			
			this.applySession(this.ecuConfig);
		}
		finally {
			this.connection.unlock();
		}
	}
	
	@Override
	public final void connect() throws VciException, CopException {
		log(LogLevel.DEBUG, "Connecting phc6");
		
		try {
			this.connection.lock();
			
			// clear queues
			this.connection.clearQueue(this.responseId);
			this.connection.clearQueue(this.uudtResponseId);
			
			openChannel();
			resetConfig();
			applyConfig();
	
			// write init data
			if (this.initCommands != null) {
				// This goes through the List-returning sendRequest, so a missing response throws
				// CopException and the catch below closes the channel.
				sendRequest(initCommands); 
			}
		}
		catch (VciException exception) {
			// On either failure the channel is closed, close errors are ignored, and the original
			// exception is rethrown.
			try { closeChannel(); }
			catch (VciException ignore) {}
			throw exception;
		}
		catch (CopException exception) {
			try { closeChannel(); }
			catch (VciException ignore) {}
			throw exception;
		}
		finally {
			this.connection.unlock();
		}
	}
	
	@Override
	public final void disconnect() throws VciException {
		log(LogLevel.DEBUG, "Disconnecting phc6");
		
		try {		
			this.connection.lock();
			
			// Runs only when connected. A CopException from the exit request, e.g. no response, is
			// just logged, and the channel is closed in every case.
			if (this.connection.isConnected()) {
				try {
					// write exit data
					if (this.exitCommands != null) {
						sendRequest(this.exitCommands);
					}
				}
				catch (CopException exception) {
					log(LogLevel.DEBUG, exception.getMessage());
				}
				finally {
					closeChannel();
				}
			}
		}
		finally {
			this.connection.unlock();
		}
	}

	@Override
	public final long getTimeout() {
		return this.responseTimeout;
	}
	
	/**
	 * Send service request to ecu and wait for response(s).
	 */
	@Override
	protected final List sendRequest(int[] data) throws VciException, CopException {
		List responses = new ArrayList();
		
		try {
			this.connection.lock();
			
			// get service id and expected end tag (if needed) 
			if ((data.length > 0) && (data[0] == 0xA9)) {
				this.serviceId = 0xA9;
				this.expectedTag = -1;
			} 
			else if ((data.length > 2) && (data[0] == 0xAA) && (data[1] == 0x01)) {
				this.serviceId = 0xAA;
				this.expectedTag = data[data.length - 1];
			} 
			else {
				this.serviceId = -1;
				this.expectedTag = -1;
			}
			
			// assemble request
			StringBuffer buffer = new StringBuffer();
			
			// Command text: header, REQ, the optional extended address, a length byte, then the
			// data bytes, each formatted with byteFormat.
			buffer.append(String.format("%s REQ", this.header));
			int start = 1;
			if (this.extendedAddress > 0) {
				buffer.append(String.format(this.byteFormat, this.extendedAddress));
				start++;
			}
			buffer.append(String.format(this.byteFormat, data.length));
			for (int i = 0; i < data.length; i++) {
				buffer.append(String.format(this.byteFormat, data[i]));
			}
	        // pad frame
	        if ((this.config.getFirmwareVersion() < 0x40800) && (this.paddingEnabled == 1)) {
	        	// Pads the frame to 8 bytes, counting the length byte and extended address; e.g. 2
	        	// data bytes without extended address give start 1 and i from 3 to 7, so 5 pad
	        	// bytes. This applies only below the firmware version threshold and with padding
	        	// on.
	        	for (int i = (data.length + start); i < 8; i++) {
	        		buffer.append(String.format(this.byteFormat, this.paddingByte));
	        	}
	        }
			
			int[] frame = this.sendRequest(buffer.toString().trim());
	
			// When no answer arrives at all, the request is resent up to repeatCount times.
			int repeat = this.repeatCount;
			while ((frame == null) && (repeat > 0)) {
				log(LogLevel.DEBUG, "No response from ECU. Repeat request!");
				frame = this.sendRequest(buffer.toString().trim());
				repeat--;
			}
	
			// The retry budgets are copied, so each call starts with the full limits.
			int routineRetry = this.routineRetryLimit;
			int busyRetry = this.busyRetryLimit;
			while (frame != null) {
				// For a response-pending reply (0x7F xx 0x78) nothing is resent: it reads again
				// with 5000 ms and has no count limit.
				if ((frame.length >= 3) && (frame[0] == 0x7F) && (frame[2] == 0x78)) {
					log(LogLevel.DEBUG, "Got ResponsePending 0x78. Waiting for positive response!");
					frame = this.sendRequestAndRead("", 5000);
				}
				else if ((this.routineRetryEnabled) && (routineRetry > 0)
						&& (frame.length >= 3) && (frame[0] == 0x7F) && (frame[2] == 0x23)) {
					log(LogLevel.DEBUG, "Got RoutineNotComplete 0x23. Repeat request!");
					frame = this.sendRequest(buffer.toString().trim());
					routineRetry--;
				}
				else if ((this.busyRetryEnabled) && (busyRetry > 0)
						&& (frame.length >= 3) && (frame[0] == 0x7F) && (frame[2] == 0x21)) {
					log(LogLevel.DEBUG, "Got BusyRepeat 0x21. Repeat request!");
					frame = this.sendRequest(buffer.toString().trim());
					busyRetry--;
				}
				else {
					break;
				}
			}
			
			// The frame becomes one response keyed by requestId; null after all repeats and
			// retries throws CopException.
			if (frame != null) {
				HexIntValue ecuId = new HexIntValue(this.requestId);       
		        ByteArray response = new ByteArray(frame.length);
		        for (int i = 0; i < frame.length; i++) {
		        	response.appendByte(frame[i]);
		        }
		        responses.add(new EcuResponse(ecuId, response));
			}
			else {
				throw new CopException("No response from ECU!");
			}
		}
		finally {
			try {
				finishRequest();
			}
			finally {
				this.connection.unlock();
			}
		}
		
		log(LogLevel.DEBUG, "Service result: " + responses.toString());
		
		return responses;
	}
}
