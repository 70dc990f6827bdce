/*
 * Runs CAN diagnostic exchanges with an ECU over a VCI connection, using ISO 15765 segmentation
 * with 11-bit identifiers. PH configuration commands reaching handleMessage set CAN ids, timings
 * and request templates in fields, and push the settings to the VCI at once only after connect has
 * set the connected flag. init loads defaults and then hands the session context to the dispatcher
 * and applySession, so configured values override the defaults; connect then opens the channel and
 * sends the start request. sendRequest builds a textual "REQ" command, retries and waits out
 * pending replies through transmit, and turns every collected reply into an EcuResponse. The
 * public operations hold the connection lock while they touch the connection and the shared
 * responseId, requestQueue and responseLengths.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.QueueEntry;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * VCI protocol handling for phc105 CAN diagnostics.
 */
public class Phc105Protocol extends AbstractProtocol implements MessageListener
{
	/**
	 * ECU session context
	 */
	private SessionData ecuContext;
	/**
	 * maximum number of retries in case of response timeout 
	 */
	private int retryCount;
	/**
	 * read timeout in ms for responses
	 */
	private int readTimeout;
	/**
	 * maximum time for receiving response messages
	 */
	private int responseTimeout;
	/**
	 * response filter bytes, null if not set
	 */
	private int[] responseFilter;
	/**
	 * start of communication command
	 */
	private int[] startRequest;
	/**
	 * stop of communication command 
	 */
	private int[] disconnectRequest;
	/**
	 * keep alive or tester present request
	 */
	private int[] keepAliveRequest;
	/**
	 * time of initialization, base for log timestamps
	 */
	private long startTime;

	/**
	 * We store the response length table of the actual DID's 
	 */
	private Map responseLengths;

	/**
	 * flag if connection is setup successfully
	 */
	private boolean connected;
	
	/**
	 * queue registered with the connection for the response id
	 */
	private BlockingQueue requestQueue;

	/**
	 * Configuration message dispatcher.
	 */
	private MessageDispatcher addressFilter;

	// functional request id and ISO-TP flow settings (block size, STmin, BR) set by the session commands
	private int canFunctionalId;
	private int blockSize;
	/**
	 * Holds half of the byte received in PH command 0x0D (20 becomes 10); init sets it to 10.
	 */
	private int stMin;
	private int br;

	/**
	 * Default constructor  
	 * 
	 * @param connection		CAN connection of VCI
	 * @param config			configuration properties of VCI
	 * @param ecuContext		ECU context
	 */
	public Phc105Protocol(VciConnection connection, LeopardVciConfig config, SessionData ecuContext) {
		super(connection, config);

		this.ecuContext = ecuContext;
		// The field refers to the map object inside the config's Phc105Config, so entries that
		// parseLengthTable puts into it are also visible through the config.
		this.responseLengths = config.getPhc105Config().responseLengths;
		// Registered with the connection for responseId on every send in transmit().
		this.requestQueue = new PriorityBlockingQueue();
		// The dispatcher is built around this listener; init hands it the session context's
		// children.
		this.addressFilter = new MessageDispatcher(this);
	}

	/**
	 * Collect all message frames for a certain response 
	 * 
	 * @param frames	list of complete received response messages
	 * @param ecuResponse	actual response frame
	 */
	private void collectFrames(List frames, int[] ecuResponse)
	{
		try {
                    // Adds the current reply, then reads the next one without sending anything
                    // (empty command) and waits at most 50 ms for it.
                    frames.add(ecuResponse);
                    ecuResponse = transmit("", 50);

                    // Each further reply adds one recursion level; a timeout (null) ends the
                    // collection, and a VciException also ends it, keeping the frames added so
                    // far.
                    if (ecuResponse != null) {
                    	// continue receiving frames
                    	collectFrames(frames, ecuResponse);
                    }
		} catch (VciException e) {
		}
	}
	
	/**
	 * Send command to VCI
	 * 
	 * @param command	command to send
	 * @return	response data from VCI
	 * @throws VciException
	 */
	private int [] sendCommand(String command) throws VciException
	{
		// readTimeout comes from PH command 0x0A as milliseconds, low byte first, or from init's
		// default of 500.
		return transmit(command, readTimeout);
	}

	/**
	 * Send command to VCI and receive response message
	 * 
	 * @param command	command to send
	 * @param timeout	read timeout [ms]
	 * @return	response data from VCI
	 * @throws VciException
	 */
	private int[] transmit(String command, int timeout) throws VciException
	{
		long actTime = 0;
		int[] response = null;

        // An empty command only reads, skipping queue registration and the write; collectFrames
        // and the pending-response wait use it that way.
        if (command.length() > 0) {
            // The queue is registered for responseId on each send, before the write.
            connection.setEcuId(responseId, requestQueue);

            actTime = System.currentTimeMillis();
            long sendStart = actTime;

            log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", (actTime - startTime)) + " Send: " + command);
            connection.write(responseId, command);
            actTime = System.currentTimeMillis();

            log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", (actTime - startTime)) + " Send done after :" + (actTime - sendStart));
            // A write taking more than 200 ms is logged as a warning; the request still goes
            // ahead.
            if ((actTime - sendStart) > 200) {
            	log(ILogPrinter.LogLevel.WARNING, "Send request took: " + (actTime - sendStart));
            }

            // Only commands containing "REQ" wait for a reply; any other command returns null
            // straight after the write.
            if (!command.contains("REQ")) {
            	return null;
            }
        }

        // 0x1000 means the length is still unknown; a real length is at most 0xFFF (low nibble
        // times 256 plus one byte), so it cannot clash with the marker.
        int responseLength = 0x1000;
        boolean complete = false;
        
        // Reads until the gathered data reaches the announced length or a read returns null.
        while (!complete) {
          QueueEntry entry = connection.read(responseId, timeout);
          if (entry != null) {
        	  
              // Frames from other addresses are dropped and the loop keeps reading.
              if (entry.getAddress() == responseId) {
            	  actTime = System.currentTimeMillis();
                  long laufzeit = actTime - startTime;
                  long delta = actTime - entry.getTimeStamp();

                  String str = entry.getRawMessage();
                  log(ILogPrinter.LogLevel.DEBUG, String.format("%04d", laufzeit) + " Received: " + delta + " " + str);

                  int pos = 0;
                  int startpos = 1;
                  
                  // With an extended address the first byte is that address, so the protocol
                  // control byte moves to index 1 and the data one byte later.
                  if (extendedAddress > 0) {
                      pos = 1;
                      startpos = 2;
                  }
                  
                  // Bits 4–5 of the control byte pick the frame type. 0x00 is a single frame with
                  // the length in the low nibble, so 0x06 gives 6 bytes. 0x10 is a first frame
                  // with a 12-bit length, so 0x10 0x14 gives 20 and moves the data start one byte
                  // further. Other types keep the length already found.
                  switch (entry.getByte(pos) & 0x30) {
	                  case 0x00:
	                      if (responseLength == 0x1000) {
	                          responseLength = entry.getByte(pos) & 0x0f;
	                      }
	                      break;
	                  case 0x10:
	                      if (responseLength == 0x1000) {
	                          int rspLen = (entry.getByte(pos++) & 0x0f) * 256;
	                          rspLen += entry.getByte(pos);
	                          responseLength = rspLen;
	                          startpos++;
	                      }
	                  default:
	                      break;
                  }
                   
                  // Passes the array gathered so far and takes back the next one; the loop ends
                  // when this returns null or its length equals responseLength.
                  response = entry.getData(response, startpos, responseLength);

                  if ((response == null) || (responseLength == response.length)) {
                	  complete = true;
                  }
              }
          }
          else {
              // A read timeout ends the loop, and the data gathered so far is returned, which may
              // be null.
              complete = true;
          }
        }
        return response;
	}

	/**
	 * Parse response length table.
	 * 
	 * @param ecuResponse 			response data
	 * @return response length map 	response length map 
	 */
	@SuppressWarnings("unchecked")
	private Map parseLengthTable(int[] ecuResponse)
	{
		// Only a reply whose first byte is 0xE8 is parsed. From index 2 it holds entries of a key,
		// a length and that many further bytes, so i skips value + 2. Example: [0xE8, x, 1, 3, a,
		// b, c, 2, 0] gives 1→3 at i=2, then 2→0 at i=7, and stops at i=9. Repeated keys overwrite
		// earlier values, and entries not in the reply stay in the map.
		if (ecuResponse[0] == 0xE8) {
			for (int i = 2; i + 1 < ecuResponse.length; i = i + ecuResponse[i+1] + 2) {
				int key = ecuResponse[i];
				int value = ecuResponse[i+1];
				responseLengths.put(key, value);
			}
		}
		// Returns the field's own map, so sendRequest's assignment keeps the same object.
		return responseLengths;
	}

	/**
	 * Append missing bytes as in response length map to response.
	 * 
	 * @param ecuResponse 			response data
	 * @return	ECU response map 	ECU Response map
	 */
	private int[] appendMissingBytes(int[] ecuResponse)
	{
		int[] ecuResponseMap = ecuResponse;
		Integer key;
		Integer value;
		int bytesToAppend;

		for (Iterator it = responseLengths.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			key = (Integer) entry.getKey();
			// Matches table keys against byte 1 of the reply; a reply of one byte is never
			// changed.
			if (ecuResponseMap.length > 1 && key.equals(ecuResponseMap[1])) {
				value = (Integer) entry.getValue();
				// The table value is the expected data length after the first two bytes. Example:
				// value 6 with a 5-byte reply gives 6 − 3 = 3 bytes to append.
				bytesToAppend = value.intValue() - (ecuResponseMap.length - 2); 
				log(ILogPrinter.LogLevel.DEBUG, bytesToAppend + "Byte of response need to be appended for " + ecuResponseMap[1] + " to complete actual values response!!!!!!");
				if (bytesToAppend > 0) {
					// The new array is longer and Java zero-initialises it, so the appended bytes
					// are 0; with a count of zero or less the reply is kept as it is.
					int[] ecuResponseMap_new = new int[bytesToAppend + ecuResponseMap.length];
					for (int i = 0; i < ecuResponseMap.length; i++) {
						ecuResponseMap_new[i] = ecuResponseMap[i]; 
					}
					ecuResponseMap = ecuResponseMap_new;
				}
			}
		}
		
		return ecuResponseMap;
	}

    /**
     * This method handles a PH-Command and all its parameters submitted
     * as a complete sequence of bytes in 'command'
     */
    @Override
    public final void handleMessage(ByteArray command)
    {
        // Byte 0 selects the PH command; multi-byte values follow low byte first.
        int attribute = 0;
        if (command.length > 0) {
            log(ILogPrinter.LogLevel.DEBUG, "PH command: " + HexCodec.toHex(command, true));
            switch (command.getUnsignedByte(0)) {
                case 0x01: // baudrate
                    if (command.length == 3) {
                        // The value is in kbit/s, so bytes 0xF4 0x01 give 500 and then 500000; 33,
                        // 83 and 95 map to the listed exact rates instead of being multiplied by
                        // 1000.
                        baudrate = command.getUnsignedByte(1) + 256 * command.getUnsignedByte(2);
                        switch (baudrate) {
                            case 33:
                                baudrate = 33333;
                                break;
                            case 83:
                                baudrate = 83333;
                                break;
                            case 95:
                                baudrate = 95238;
                                break;
                            default:
                                baudrate *= 1000;
                                break;
                        }
                    }
                    break;
                case 0x02: // CAN ids
                    if (command.length == 5) {
                        // Only 3 bits of the high byte are kept, giving 11-bit ids; bytes 0xE0
                        // 0x07 give 0x7E0.
                        requestId = command.getUnsignedByte(1) + 256 * (command.getUnsignedByte(2) & 0x07);
                        responseId = command.getUnsignedByte(3) + 256 * (command.getUnsignedByte(4) & 0x07);
                        canMode = CanIdFormat.CAN_11BIT_ISO15765;
                    }
                    // Before connect, values are only stored. Afterwards they are sent at once;
                    // setParameter errors are swallowed, so a field can differ from the VCI. This
                    // also runs when the length check failed and then sends the existing values.
                    if (connected) {
                        try {
                            setParameter(ConfigParameter.CP_CanPhysReqId.getCode(), requestId);
                            setParameter(ConfigParameter.CP_CanRespUSDTId.getCode(), responseId);
                        } catch (VciException e) {
                        }
                    }
                    break;
                case 0x05: // extended address
                    // Any length other than 2 sets the extended address to 0, which turns off the
                    // extra address byte in sendRequest and transmit.
                    if (command.length == 2) {
                        extendedAddress = command.getUnsignedByte(1);
                    } else {
                        extendedAddress = 0;
                    }
                    if (connected) {
                        try {
                            setParameter(ConfigParameter.CP_ExtendedAddress.getCode(), extendedAddress);
                        } catch (VciException e) {
                        }
                    }
                    break;
                case 0x03: // start request
                    if (command.length >= 2) {
                        // deleteByte changes the caller's ByteArray by dropping the opcode; the
                        // bytes that remain become the start request. A one-byte command clears
                        // it, so connect sends nothing.
                        command.deleteByte(0);
                        startRequest = new int[command.length];
                        for (; attribute < command.length; attribute++) {
                            startRequest[attribute] = command.getUnsignedByte(attribute);
                        }
                    }
                    else {
                        startRequest = null;
                    }
                    break;
                case 0x07: // disconnect request
                    if (command.length >= 2) {
                        command.deleteByte(0);
                        disconnectRequest = new int[command.length];
                        for (; attribute < command.length; attribute++) {
                            disconnectRequest[attribute] = command.getUnsignedByte(attribute);
                        }
                    }
                    else {
                        disconnectRequest = null;
                    }
                    break;
                case 0x06: // keep alive request
                    if (command.length >= 2) {
                        command.deleteByte(0);
                        keepAliveRequest = new int[command.length];
                        for (; attribute < command.length; attribute++) {
                            keepAliveRequest[attribute] = command.getUnsignedByte(attribute);
                        }
                    }
                    else {
                        keepAliveRequest = null;
                    }
                    break;
                case 0x04: // retry count
                    if (command.length == 2) {
                        // The single byte allows 0–255 extra attempts in sendRequest when a
                        // request gets no reply.
                        retryCount = command.getUnsignedByte(1);
                    }
                    break;
                case 0x0A: // read timeout
                    if (command.length == 3) {
                        readTimeout = command.getUnsignedByte(1) + 256 * command.getUnsignedByte(2);
                    }
                    break;
                case 0x08: // response timeout
                    if (command.length == 3) {
                        // The value is in seconds and stored in milliseconds, so 3 gives 3000;
                        // getTimeout returns it.
                        responseTimeout = (command.getUnsignedByte(1) + 256 * command.getUnsignedByte(2)) * 1000;
                    }
                    break;
                case 0x0C: // CAN ids and extended address
                    // A 6-byte form carries the extended address and a 5-byte form resets it to 0;
                    // other lengths keep the fields, but a connected session still re-sends them.
                    if (command.length == 6) {
                        requestId = command.getUnsignedByte(1) + 256 * (command.getUnsignedByte(2) & 0x07);
                        responseId = command.getUnsignedByte(3) + 256 * (command.getUnsignedByte(4) & 0x07);
                        extendedAddress = command.getUnsignedByte(5);
                        canMode = CanIdFormat.CAN_11BIT_ISO15765;
                    } else if (command.length == 5) {
                        requestId = command.getUnsignedByte(1) + 256 * (command.getUnsignedByte(2) & 0x07);
                        responseId = command.getUnsignedByte(3) + 256 * (command.getUnsignedByte(4) & 0x07);
                        extendedAddress = 0;
                        canMode = CanIdFormat.CAN_11BIT_ISO15765;
                    }
                    if (connected) {
                        try {
                            setParameter(ConfigParameter.CP_CanPhysReqId.getCode(), requestId);
                            setParameter(ConfigParameter.CP_CanRespUSDTId.getCode(), responseId);
                            setParameter(ConfigParameter.CP_ExtendedAddress.getCode(), extendedAddress);
                        } catch (VciException e) {
                        }
                    }
                    break;
                case 0x0D: // ISO timing
                    if (command.length == 3) {
                        blockSize = command.getUnsignedByte(1);
                        stMin = command.getUnsignedByte(2) / 2;
                    }
                    if (connected) {
                        try {
                            setParameter(ConfigParameter.CP_BlockSize.getCode(), blockSize);
                            setParameter(ConfigParameter.CP_StMin.getCode(), stMin);
                        } catch (VciException e) {
                        }
                    }
                    break;
                case 0x0E: // Br timeout
                    if (command.length == 2) {
                        br = command.getUnsignedByte(1);
                    }
                    if (connected) {
                        try {
                            setParameter(ConfigParameter.CP_Br.getCode(), br);
                        } catch (VciException e) {
                        }
                    }
                    break;
                case 0x0F: // filler byte handling
                    if (command.length == 2) {
                        // The flag is inverted: 1 sets paddingEnabled to 0 and 0 sets it to 1;
                        // other values leave it as it is. sendRequest only pads when it is 1.
                        if (command.getUnsignedByte(1) == 1) {
                        	paddingEnabled = 0;
                        }
                        else if (command.getUnsignedByte(1) == 0) {
                        	paddingEnabled = 1;
                        }
                    }
                    if (connected) {
                        try {
                            setParameter(ConfigParameter.CP_CanFillerByteHandling.getCode(), paddingEnabled);
                        } catch (VciException e) {
                        }
                    }
                    break;
                case 0x25: // response filter
                	if (command.length >= 2) {
                    	command.getUnsignedByte(1);
	                    // The filter array has the length of the whole command. Byte 1 gives the
	                    // first index copied, and each byte keeps its own index, so [0x25, 2,
	                    // 0xAA, 0xBB] gives [0, 0, 0xAA, 0xBB]. A zero in byte 1 leaves all
	                    // entries 0.
	                    responseFilter = new int[command.length];
	                    if (command.getUnsignedByte(1) > 0) {
	                    	for (int i = command.getUnsignedByte(1); i < command.length; i++) {
	                    		responseFilter[i] = command.getUnsignedByte(i);
	                    	}
	                    }
                	}
                    break;
                default:
                    // Unknown opcodes are only logged and change no state.
                    log(ILogPrinter.LogLevel.DEBUG, String.format("PH command %02X not (yet) supported!", command.getUnsignedByte(0)));
                    break;
            }
        }
    }

	/**
	 * execute generic command
	 * 
	 * @see unnamed.AbstractProtocol#sendRequest(int[])
	 */
	@Override
	protected final List sendRequest(int[] ecuRequest) throws VciException, CopException
	{
		int[] ecuResponse = null;
		StringBuffer buf = null;
		
		List response = new ArrayList();
		List inputFrames = new ArrayList();
		
	    try {
            connection.lock();
	        
        	buf = new StringBuffer();
        	// The command text is the header, "REQ", an optional extended address, the request
        	// length and the request bytes, each written with byteFormat.
        	buf.append(String.format("%s REQ", header));
        	
        	// Counts the bytes before the request data: the length byte plus the extended address
        	// when one is set. The padding loop needs this count.
        	int len = 1;
        	
        	if (extendedAddress > 0) {
        		buf.append(String.format(byteFormat, extendedAddress));
        		len++;
        	}
        	// then the request length
        	buf.append(String.format(byteFormat, ecuRequest.length));
            
        	// then put actual commands
            for (int i = 0; i < ecuRequest.length; i++) {
                buf.append(String.format(byteFormat, ecuRequest[i]));
            }
            
            // Pads the frame to 8 bytes. Example: a 2-byte request without an extended address
            // starts at 1 + 2 = 3, so 5 filler bytes are added.
            if (config.getFirmwareVersion() < 264192 && paddingEnabled == 1) {
            	// older firmware needs the frame padded with filler bytes
                for (int i = len + ecuRequest.length; i < 8; i++) {
                    buf.append(String.format(byteFormat, paddingByte));
                }
            }
            ecuResponse = sendCommand(buf.toString().trim());

            // retry if no response and retry count > 0
            int repeat = retryCount;
            while ((ecuResponse == null) && (repeat > 0)) {
            	log(ILogPrinter.LogLevel.DEBUG, "No response from ECU. Repeat request!");
            	ecuResponse = sendCommand(buf.toString().trim());
            	repeat--;
            }

            // A reply 0x7F, service, 0x78 leads to a read of up to 5000 ms with nothing sent. This
            // repeats while pending replies keep coming and stops at a timeout (null).
            while ((ecuResponse != null) && (ecuResponse.length >= 3) && ((ecuResponse[0] == 127) && (ecuResponse[2] == 0x78))) {
            	log(ILogPrinter.LogLevel.DEBUG, "Got ResponsePending 0x78. Waiting for positive response!");
            	ecuResponse = transmit("", 5000);
            }

            // The final response, after any retry or pending wait: 0xE8 responses update the length
            // table, and 0x61 responses are padded to the table length.
            if (ecuResponse != null && ecuResponse.length > 0 && ecuResponse[0] == 0xE8) {
            	// let's update the response length table
            	responseLengths = parseLengthTable(ecuResponse);
             } else {
            	if (ecuResponse != null && ecuResponse.length > 0 && ecuResponse[0] == 0x61) {
            		// will append missing bytes at the end of the complete response message
            		ecuResponse = appendMissingBytes(ecuResponse);
            	}
            }

            // The final reply is the first element; any replies that arrive after it within 50 ms
            // each become separate elements.
            if (ecuResponse != null) {
            	collectFrames(inputFrames, ecuResponse);
            }
        
            if (ecuResponse != null) {
                for (Iterator it = inputFrames.iterator(); it.hasNext();) {
                	ecuResponse = (int[]) it.next();
                	
	            	if (ecuResponse == null) {
	            		throw new CopException("No response from ECU!");
	            	} else {
		            	// Each EcuResponse is labelled with requestId, not responseId, and carries
		            	// the reply bytes unchanged.
		            	HexIntValue ecuRespId = new HexIntValue(requestId);
		        		ByteArray data = new ByteArray(ecuResponse.length);
		            	for (int i = 0; i < ecuResponse.length; i++) {
		            		data.appendByte(ecuResponse[i]);
		        		}
	        			response.add(new EcuResponse(ecuRespId, data));
	            	}
	            }
	            
            }
            
        } finally {
            // finishRequest runs inside a nested finally, so the lock is released even if it
            // throws.
            try {
                finishRequest();
            } finally {
            	// release connection
            	connection.unlock();
            }
        }
        
        // Reached after the lock is released; an empty list means no reply came, even after
        // retries.
        if (response.size()==0) {
        	throw new CopException("No response from ECU!");
        }
        
        log(ILogPrinter.LogLevel.DEBUG, "Service result: " + response.toString());
        
        return response;
	}
	
	/**
	 * Initializes the hardware interface (Default settings)
	 * 
	 * @see unnamed.AbstractProtocol#initialize()
	 */
	@Override
	public final void init() throws VciException
	{
		try {
            connection.lock();

			// Base time for the millisecond offsets in transmit's debug logs.
			startTime = System.currentTimeMillis();
			
            log(ILogPrinter.LogLevel.DEBUG, "Init phc105");
	
            canMode = CanIdFormat.CAN_11BIT_ISO15765;
            
            baudrate= 500000;
            requestId = 0x7e0;
            responseId = 0x7e8;
            // Only stored here; nothing in this class reads it.
            canFunctionalId = 0x7ff;
            
            blockSize = 0;
    
    		stMin = 10;
            br=50;

            readTimeout=500;
            retryCount=0;
            responseTimeout=3000;

            keepAliveRequest=new int[] {0x3E};
            paddingEnabled = 1;
            paddingByte = 0;
            extendedAddress = 0;
            startRequest=new int[] {0x10, 0x02};
            disconnectRequest=null;
            
    		// enable filtering of diagnostic responses if configured
    		if (config.useDiagnosticProtocolFilter()) {
    			protocolFilter = ChannelProtocolType.UDS_KWP.code;
            }
    		else {
    			protocolFilter = ChannelProtocolType.TRANSPARENT.code;
    		}
    
    	    // apply the configuration of the session context
	        addressFilter.dispatch(ecuContext.children);
			applySession(ecuContext);
		} finally {
		    connection.unlock();
		}
	}
	
	
	/**
	 * Connects to the hardware using the specified channel
	 * and configures the vehicle communication settings (baudrate etc.)
	 * 
	 * @see unnamed.AbstractProtocol#connect()
	 */
	@Override
	public final void connect() throws VciException, CopException
	{
        log(ILogPrinter.LogLevel.DEBUG, "Connecting phc105");

	    try {
		    connection.lock();
            // Drops replies still queued for responseId so that the start request cannot pick up
            // an old reply.
            connection.clearQueue(responseId);

			resetConfig();
			openChannel();
			applyConfig();

			// Sent after the channel is opened and configured; init's default is {0x10, 0x02}, and
			// a PH 0x03 command can replace or clear it.
			if (startRequest != null) {
				sendRequest(startRequest);
			}

	        // The flag is set only when the connection reports a link; from then on handleMessage
	        // pushes settings to the VCI at once.
	        if (connection.isConnected()) {
				connected = true;
			}
		} catch (VciException e) {
			// On failure the channel is closed, any error from closing is ignored, and the
			// original exception is thrown again.
			try {
				closeChannel();
			} catch (VciException ignored) {
			}
			throw e;
		} catch (CopException e) {
			try {
				closeChannel();
			} catch (VciException ignored) {
			}
			throw e;
		} finally {
			
			connection.unlock();
		}
	}
	
	/**
	 * Disconnects the hardware interface from the vehicle communication line
	 * and releases the VCI channel. 
	 * 
	 * @see unnamed.AbstractProtocol#disconnect()
	 */
	@Override
	public final void disconnect() throws VciException
	{
        log(ILogPrinter.LogLevel.DEBUG, "Disconnecting phc105");

		try {
			connection.lock();

			// The disconnect request is sent only over a live link; a CopException from it is only
			// logged, and the channel is closed in every case.
			if (connection.isConnected()) {
				try {
		            if (disconnectRequest != null) {
		                sendRequest(disconnectRequest);
		            }
		        } catch (CopException ce) {
		            log(ILogPrinter.LogLevel.DEBUG, ce.getMessage());
		        } finally {
		        
		        	// stop reading responses
			        closeChannel();
		        }
            }

	        // Cleared even when there was no link, so later PH commands only update the fields.
	        connected = false;
		} finally {
	        connection.unlock();
		}
	}
	
	/**
	 * Returns the response timeout configured by the last PH command 0x08.
	 * 
	 * @see unnamed.AbstractProtocol#getTimeout()
	 */
	@Override
	public final long getTimeout()
	{
		// Milliseconds as an int widened to long; init's default is 3000.
		return responseTimeout;
	}	
	
}
