/*
 * Runs a sequenced, acknowledged request/response exchange on one channel of the shared
 * connection. init sets defaults that parameter messages passed to handleMessage can override
 * (timeout, maximum length, ID offsets). connect derives provisional IDs from those values, asks
 * the ECU for its real IDs, re-targets the channel to them, and only then sets initialized.
 * sendRequest frames each request with a 4-bit sequence, retries it and joins segmented replies,
 * while sendAndReceive does the per-frame send, read loop and acknowledgements. connect,
 * sendRequest, disconnect and getTimeout hold the connection lock and call finishRequest after
 * their exchanges.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.QueueEntry;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class Phc8Protocol extends AbstractProtocol implements MessageListener {
	private int physicalRequestId;
	private BlockingQueue queue;
	/**
	 * Set only at the end of a successful connect. While it is false, a frame with high nibble 0
	 * ends sendAndReceive instead of being acknowledged mid-stream.
	 */
	private boolean initialized;
	private int responseId;
	private int retryCount;
	private MessageDispatcher transport;
	private long timeout;
	private SessionData config;
	/**
	 * Counter from 0 to 15, placed in the low nibble of each request's first byte.
	 */
	private byte requestSequence;
	/**
	 * Counter from 0 to 15 for acknowledgements. It is reset to 0 once connect has the ECU IDs.
	 */
	private byte ackSequence;
	/**
	 * Set by init; log lines show the milliseconds since then as four digits.
	 */
	private long startTime;
	/**
	 * First byte of the last frame taken as new. A frame repeating it neither adds data nor steps
	 * the sequence.
	 */
	private int lastFirstByte;
	private int maxMessageLength;
	private int physIdOffset;
	private int rxIdOffset;

	public Phc8Protocol(VciConnection connection, LeopardVciConfig vciConfig, SessionData config) {
		super(connection, vciConfig);
		this.config = config;
		queue = new PriorityBlockingQueue<>();
		transport = new MessageDispatcher(this);
	}

	/**
	 * Writes data, if any, to responseId. Only when the request contains "REQ" does it then read
	 * frames until a terminating frame or an empty read, returning the collected payload or null.
	 */
	private int[] sendAndReceive(String data, int timeout) throws VciException, WrappedException {
		int[] saved = null;
		// An empty string skips sending, so sendRequest can just collect the next frames of a
		// pending or segmented reply.
		if (data.length() > 0) {
			connection.setEcuId(responseId, queue);
			long sendStart = System.currentTimeMillis();
			log(ILogPrinter.LogLevel.DEBUG,
				String.format("%04d", (sendStart - startTime)) + " Send: " + data);
			connection.write(responseId, data);
			long time = System.currentTimeMillis();
			long duration = time - sendStart;
			log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", (time - startTime)) + " Send done after :" + duration);
			// A send slower than 200 ms only logs a warning; the exchange carries on.
			if (duration > 200) {
				log(ILogPrinter.LogLevel.WARNING, "Send request took: " + duration);
			}

			if (!data.contains("REQ")) {
				return null;
			}
		}

		boolean done = false;
		boolean expectAck = false;
		while (true) {
			QueueEntry entry = connection.read(responseId, timeout);

			if (entry != null) {
				// Frames for any other address are ignored and the loop reads again.
				if (responseId == entry.getAddress()) {
					String raw = entry.getRawMessage();
					long received = System.currentTimeMillis();
					long time = (received - startTime);
					// A frame whose first byte equals lastFirstByte is treated as a repeat and
					// adds nothing to saved.
					if (entry.firstByte() != lastFirstByte) {
						saved = entry.getData(saved, 1, 4096);
					}
					long pa_time = (received - entry.getTimeStamp());
					log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", time) + " Received: " + pa_time + " " + raw);

					int resp = entry.firstByte();
					boolean stepSequence;
					// The high nibble decides whether the frame ends the exchange and whether it
					// steps the sequence: 0x1_ ends and demands an ack, 0x2_ keeps reading, 0x9_
					// drops the data and ends, A1 ends, A8 throws, 0xB_ is ignored, and unknown
					// kinds end.
					switch (resp & 0xF0) {
						case 0x00:
							// After connect, a 0x0_ frame is acknowledged at once with the next
							// number (ackSequence 3 sends B3+1 = B4). The counter is then
							// restored, so the step below brings it to the value already sent.
							if (initialized) {
								stepSequence = lastFirstByte != resp;
								expectAck = lastFirstByte != resp;
								// acknowledge with the next sequence number without keeping it
								byte ack = ackSequence;
								ackSequence = (byte) ((ackSequence + 1) % 0x10);
								time = System.currentTimeMillis() - startTime;
								data = String.format("%s REQ" + byteFormat, header,
									(0xB0 | ackSequence) & 0xFF);
								connection.write(responseId, data);
								log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", time) + " Send ack:" + data);
								ackSequence = ack;
							} else {
								// Before initialization, as during connect's setup replies, this
								// frame ends the exchange.
								stepSequence = lastFirstByte != resp;
								done = true;
							}
							break;
						case 0x10:
							stepSequence = lastFirstByte != resp;
							expectAck = lastFirstByte != resp;
							done = expectAck;
							break;
						case 0x20:
							stepSequence = lastFirstByte != resp;
							break;
						case 0x90:
							// discard what was read so far
							saved = null;
							stepSequence = false;
							done = true;
							break;
						case 0xA0:
							if (0xA8 == resp) {
								throw new WrappedException("ECU unexpected termination!");
							}
							if (0xA1 == resp) {
								done = true;
							}
							stepSequence = false;
							break;
						case 0xB0:
							stepSequence = false;
							break;
						default:
							stepSequence = lastFirstByte != resp;
							done = true;
							break;
					}
					// Single-byte frames never advance ackSequence; the counter wraps from 15 to
					// 0.
					if (entry.size() > 1 && stepSequence) {
						ackSequence = (byte) ((ackSequence + 1) % 0x10);
					}
					if (stepSequence) {
						lastFirstByte = resp;
					}
				}
			} else {
				done = true;
			}

			if (done) {
				// Sends one ack of B0 plus ackSequence (5 gives B5). It then drains frames until
				// one with high nibble 0 arrives or a 100 ms read returns nothing.
				if (expectAck) {
					byte ack;
					do {
						ack = ackSequence;
						long time = System.currentTimeMillis() - startTime;
						data = String.format("%s REQ" + byteFormat, header,
							(0xB0 | ackSequence) & 0xFF);
						connection.write(responseId, data);
						log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", time) + " Send ack:" + data);
						do {
							entry = connection.read(responseId, 100);
						} while (entry != null && (entry.firstByte() & 0xf0) != 0);
					} while (ackSequence != ack);
				}
				return saved;
			}
		}
	}

	@Override
	public final void handleMessage(ByteArray msg) {
		if (msg.length > 0) {
			log(ILogPrinter.LogLevel.DEBUG, "PH command: " + HexCodec.toHex(msg, true));
			switch (msg.getUnsignedByte(0)) {
				case 0x01:
					// response timeout (3)
					if (msg.length == 3) {
						// [01 05 00] gives (5 + 0*256) * 1000 = 5000.
						timeout = (msg.getUnsignedByte(1) + (msg.getUnsignedByte(2) * 256)) * 1000;
					}
					break;
				case 0x06:
					// max message length (3)
					if (msg.length == 3) {
						// [06 00 03] gives 0 + 3*256 = 768, the same as the init default.
						maxMessageLength = msg.getUnsignedByte(1) + (msg.getUnsignedByte(2) * 256);
					}
					break;
				case 0x02:
					// RxId offset (2)
					if (msg.length == 2) {
						rxIdOffset = msg.getUnsignedByte(1);
					}
					break;
				case 0x07:
					// PhysId offset (2)
					if (msg.length == 2) {
						physIdOffset = msg.getUnsignedByte(1);
					}
					break;
				default:
					log(ILogPrinter.LogLevel.DEBUG,
						String.format("PH command %02X not (yet) supported!", msg.getUnsignedByte(0)));
					break;
			}
		}
	}

	@Override
	protected final List sendRequest(int[] req) throws VciException, WrappedException {
		List result = new ArrayList<>();
		try {
			connection.lock();
			StringBuffer data = new StringBuffer();
			// First byte is 0x10 with the request sequence in its low nibble, followed by 0, the
			// payload length and the payload.
			data.append(String.format("%s REQ" + byteFormat + byteFormat + byteFormat, header,
				0x10 | requestSequence, 0, req.length));
			requestSequence = (byte) ((requestSequence + 1) % 0x10);

			for (int aReq : req) {
				data.append(String.format(byteFormat, aReq));
			}

			ByteArray si = new ByteArray(256);
			HexIntValue ecuid;
			int[] ecuResponse = null;
			// Makes retryCount + 1 attempts (two with the default of 1) and stops at the first
			// non-null reply.
			for (int i = 0; i < (retryCount + 1); i++) {
				ecuResponse = sendAndReceive(data.toString().trim(), 3000);
				if (ecuResponse != null) {
					break;
				}
			}
			// Payload starts at index 2 in the first segment and at index 3 in later ones.
			int idx = 2;
			while (ecuResponse != null) {
				// A set high bit on element 0 means more frames follow; a clear bit marks the last
				// or only frame.
				if (ecuResponse.length > 0 && (ecuResponse[0] & 0x80) == 0x80) {
					// A five-element reply with 0x7F at index 2 and 0x78 at index 4 is kept out of
					// the payload, and the next frames are awaited.
					if (ecuResponse.length == 5 && 0x7F == ecuResponse[2] && 0x78 == ecuResponse[4]) {
						// response pending
						log(ILogPrinter.LogLevel.DEBUG, "Got ResponsePending (0x78)");
						ecuResponse = sendAndReceive("", 3000);
					} else {
						log(ILogPrinter.LogLevel.DEBUG, "Got segmented message");
						while (idx < ecuResponse.length) {
							si.appendByte(ecuResponse[idx]);
							idx++;
						}
						ecuResponse = sendAndReceive("", 3000);
						idx = 3;
					}
				} else {
					// A last segment shorter than three elements adds nothing.
					if (ecuResponse.length >= 3) {
						log(ILogPrinter.LogLevel.DEBUG, "Got (last segmented) message");
						while (idx < ecuResponse.length) {
							si.appendByte(ecuResponse[idx]);
							idx++;
						}
					} else {
						log(ILogPrinter.LogLevel.DEBUG, "Got empty payload");
					}
					break;
				}
			}

			// Failed attempts and empty payloads both end here in WrappedException.
			if (si.length > 0) {
				ecuid = new HexIntValue(responseId);
				result.add(new EcuResponse(ecuid, si));
			} else {
				throw new WrappedException("No response from ECU or empty payload!");
			}
		} finally {
			// The nested finally releases the lock even when finishRequest throws.
			try {
				finishRequest();
			} finally {
				connection.unlock();
			}
		}

		log(ILogPrinter.LogLevel.DEBUG, "Service result: " + result.toString());
		return result;
	}

	@Override
	public final void init() throws VciException {
		try {
			connection.lock();
			startTime = System.currentTimeMillis();
			log(ILogPrinter.LogLevel.DEBUG, "Init phc8");
			timeout = 2000;
			retryCount = 1;
			rxIdOffset = 1;
			physIdOffset = 0;
			maxMessageLength = 0x300;
			if (super.config.useDiagnosticProtocolFilter()) {
				protocolFilter = ChannelProtocolType.VAG_TP20.code;
			} else {
				protocolFilter = ChannelProtocolType.TRANSPARENT.code;
			}
			transport.dispatch(config.children);
			applySession(config);
		} finally {
			connection.unlock();
		}
	}

	@Override
	public final void connect() throws VciException, WrappedException {
		log(ILogPrinter.LogLevel.DEBUG, "Connecting phc8");
		int[] ecuResponse = null;
		try {
			connection.lock();
			// === get physical ID, Response ID

			// IDs specified as CAN ID + 0x200
			physicalRequestId = (physIdOffset & 0xFF) + 0x200;
			responseId = (rxIdOffset & 0xFF) + 0x200;
			responseMask = 0x07FF;

			// === channel setup with physical ID, Response ID
			initialized = false;
			// Cleared so a byte from an earlier session is never compared against new frames.
			lastFirstByte = -1;
			resetConfig();
			setParameter(ConfigParameter.CP_RxTimeout.getCode(), 3000, ConfigAction.CLEAR);
			setParameter(ConfigParameter.CP_DiagnosticProtocolFilter.getCode(),
				protocolFilter, ConfigAction.ADD);
			connection.clearQueue(responseId);
			setParameter(ConfigParameter.CP_CanPhysReqId.getCode(), physicalRequestId, ConfigAction.ADD);
			setParameter(ConfigParameter.CP_CanRespUSDTId.getCode(), responseId, ConfigAction.ADD);
			setParameter(ConfigParameter.CP_CanRespUSDTIdMask.getCode(), responseMask, ConfigAction.WRITE);
			applyConfig();

			try {
				// Sends rxIdOffset, C0, 00, 10, the maximum length low then high (0x300 gives 00
				// 03), then 01. Because initialized is still false, the first 0x0_ reply ends the
				// read.
				ecuResponse = sendAndReceive(
					String.format("%s REQ" + byteFormat + byteFormat + byteFormat +
						byteFormat + byteFormat + byteFormat + byteFormat, header, rxIdOffset & 0xFF,
						0xC0, 0x00, 0x10,
						maxMessageLength & 0xFF, (maxMessageLength >> 8) & 0xFF, 1),
					3000);
			} finally {
				finishRequest();
			}
			// At least six elements are needed for indexes 1 to 4; fewer, or no reply, is reported
			// as ignition off.
			if (ecuResponse == null || ecuResponse.length <= 5) {
				throw new VciException("@Ignition is off");
			}

			// Little-endian pairs: elements 1 and 2 of 40 07 give responseId 0x740, and elements 3
			// and 4 give the request ID.
			physicalRequestId = ecuResponse[3] + (ecuResponse[4] * 256);
			responseId = ecuResponse[1] + (ecuResponse[2] * 256);
			ackSequence = 0;
			requestSequence = 0;

			connection.clearQueue(responseId);
			setParameter(ConfigParameter.CP_CanPhysReqId.getCode(), physicalRequestId, ConfigAction.CLEAR);
			setParameter(ConfigParameter.CP_CanRespUSDTId.getCode(), responseId, ConfigAction.WRITE);

			// prepare for reception
			try {
				ecuResponse = sendAndReceive(
					String.format("%s REQ A0" + byteFormat + byteFormat + " FF" +
						byteFormat + " FF", header, 0x0F, 0xBF, 0x4A),
					3000);
			} finally {
				finishRequest();
			}

			// Reached only when both setup exchanges succeed; from here 0x0_ frames are
			// acknowledged instead of ending a read.
			initialized = true;
		} catch (VciException e) {
			// clean up if something failed here
			try {
				// Clearing the ID stops getTimeout from sending on this channel. An error from
				// closing is dropped, so the original exception reaches the caller.
				physicalRequestId = 0;
				initialized = false;
				closeChannel();
			} catch (VciException ex) {
			}
			throw e;
		} catch (WrappedException we) {
			// clean up if something failed here
			try {
				physicalRequestId = 0;
				initialized = false;
				closeChannel();
			} catch (VciException ex) {
			}
			throw we;
		} finally {
			connection.unlock();
		}
	}

	@Override
	public final void disconnect() throws VciException {
		log(ILogPrinter.LogLevel.DEBUG, "Disonnecting phc8");
		try {
			connection.lock();
			if (connection.isConnected()) {
				try {
					try {
						connection.lock();
						sendAndReceive(String.format("%s REQ A8", header), 0);
					} finally {
						try {
							finishRequest();
						} finally {
							connection.unlock();
						}
					}
				} finally {
					closeChannel();
				}
			}
		} catch (WrappedException we) {
			log(ILogPrinter.LogLevel.DEBUG, we.getMessage());
		} finally {
			initialized = false;
			physicalRequestId = 0;
			connection.unlock();
		}
	}

	@Override
	public final long getTimeout() throws VciException, WrappedException {
		try {
			connection.lock();
			if (connection.isConnected()) {
				if (physicalRequestId != 0) {
					try {
						sendAndReceive(String.format("%s REQ A3", header), 3000);
					} finally {
						finishRequest();
					}
				}
			}
		} finally {
			connection.unlock();
		}
		return timeout;
	}
}
