/*
 * Asks each listed ECU which info types it supports, walking 32-wide ranges from 0 until no reply
 * flags a further range. Requests carry the ECU address, the two bytes of the fixed 0x22F4
 * identifier and the range start. Replies are gathered in a map, one entry per replying address. A
 * negative reply is stored as an InfoTypeSupport that holds an exception. request and send hand
 * the same identifier to the inherited PidReader routines.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InfoTypeSupportService extends PidReader implements ResultReader {

    /**
     * Split into the high and low request bytes 0x22 and 0xF4; the same value also drives the
     * reply checks and the PidReader calls below.
     */
    private static int pid = 0x22F4;

    private Logger logger = LoggerFactory.getLogger(getClass());

    private List ecus;

    public InfoTypeSupportService(CllChannel connection, DtcDatabase session, List ecus) throws LookupException {
        super(connection, session);
        this.ecus = ecus;
    }

    @Override
    public final List readAll() throws VciException, InterruptedException, WrappedException, LookupException {
        Map result = new HashMap();
        Iterator ecuIterator = ecus.iterator();
        while (ecuIterator.hasNext()) {
            Mode9ListValue ecu = (Mode9ListValue) ecuIterator.next();
            String ecuName = ecu.value;
            logger.info("", ecuName);
            Sortable ecuAddress = ecu.ecuAddress;
            // No end condition here: the loop advances 0, 32, 64, ... and leaves only through the
            // break once a round sees no continuation flag.
            for (int infoType = 0; ; infoType += 32) {
                logger.debug("readInfoTypeSupport 0x{} 0x{}", Integer.toHexString(pid), Integer.toHexString(infoType & 0xff));
                ByteArray request = new ByteArray();
                request.appendByte(0);
                request.appendByte(1);
                request.appendByte(Integer.parseInt(ecu.ecuAddress.toString().substring(1), 16));
                request.appendByte((pid & 0xff00) >> 8);
                request.appendByte(0xff & pid);
                if (pid == 12545) {
                    request.appendByte(224);
                }
                request.appendByte(infoType);
                if (pid == 2) {
                    request.appendByte(0);
                }
                boolean nextInfoTypeAvailable = false;
                EcuResponses responses = CopCommands.sendReceive(this.ecu, request);
                for (int i = 0; i < responses.size(); i++) {
                    // Entries are keyed by each reply's own address rather than by the ECU named
                    // in the request, so one entry per responder accumulates across rounds.
                    ecuAddress = responses.get(i).ecuAddress;
                    InfoTypeSupport infoTypeSupport = (InfoTypeSupport) result.get(ecuAddress);
                    ByteArray response = responses.get(i).response;
                    int actualMode = response.getUnsignedByte(0);
                    // A 127 reply records a failure only if this address has no entry yet; an
                    // entry built from earlier positive replies is left untouched.
                    if (actualMode == 127) {
                        if (infoTypeSupport == null) {
                            infoTypeSupport = new InfoTypeSupport(ecuAddress, new NegativeResponseException((new StringBuilder()).append("Negative response on request ").append(HexCodec.toHex(request, true)).toString()));
                            result.put(ecuAddress, infoTypeSupport);
                        }
                        continue;
                    }
                    if (infoTypeSupport == null) {
                        infoTypeSupport = new InfoTypeSupport(ecuAddress);
                        result.put(ecuAddress, infoTypeSupport);
                    }
                    // For 0x22F4 this is 0x22 + 64 = 98. A first byte matching neither this nor
                    // pid + 64 aborts the whole read with a LookupException.
                    int responseSid = ((pid & 0xff00) >> 8) + 64;
                    boolean isReadDataByIdentPositiveResponse = pid == 2;
                    if (actualMode != pid + 64 && actualMode != responseSid) {
                        throw new LookupException((new StringBuilder()).append("").append(Integer.toHexString(actualMode)).append("").append(Integer.toHexString(pid + 64)).toString());
                    }
                    if (isReadDataByIdentPositiveResponse) {
                        response.deleteByte(2);
                    }
                    if ((pid == 8 || pid == 6 || pid == 9) && !this.ecu.isOpen() && response.length > 2) {
                        response.deleteByte(2);
                    }
                    if (pid == 12545) {
                        response.deleteByte(4);
                        response.deleteByte(2);
                    }
                    // Replies shorter than 6 bytes add no info types and set no flag. Otherwise
                    // byte 2 must echo the range start, and the bits from byte 3 onward become
                    // info-type numbers offset by that start.
                    if (response.length >= 6) {
                        if (response.getUnsignedByte(2) != infoType) {
                            throw new LookupException((new StringBuilder()).append("InfoType != 0x").append(Integer.toHexString(infoType)).toString());
                        }
                        infoTypeSupport.addInfoTypes(BitPositions.bitPositions(response, 3, infoType));
                        // bit 0 of byte 6 marks that the next info type range is supported too
                        if ((response.getUnsignedByte(6) & 1) == 1) {
                            nextInfoTypeAvailable = true;
                        }
                    }
                }

                // The flag is shared by all replies of the round, so one responder flagging a
                // further range keeps the loop going for this ECU.
                if (!nextInfoTypeAvailable) {
                    break;
                }
            }

        }
        // Map values come out in HashMap order, so the returned list has no defined ECU order.
        Collection entries = result.values();
        List infoTypeSupportList = new ArrayList(entries);
        logger.info("readInfoTypeSupport result: {}", infoTypeSupportList);
        return infoTypeSupportList;
    }

    @Override
    public final Mode1PidList request(List dtcList) throws VciException, InterruptedException, WrappedException, LookupException {
        return super.buildPidList(dtcList, pid);
    }

    @Override
    public final Mode1PidList send(Mode1PidList pidList) throws VciException, InterruptedException, WrappedException {
        return super.readPids(pidList, pid);
    }
}
