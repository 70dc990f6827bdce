/*
 * Reads OBD mode 09 vehicle information from every ECU that answers on one channel. readPage sends
 * the request, drops answers that do not echo the requested info type, and turns each remaining
 * payload into a Mode9ListValue tagged with the ECU address. readName runs readPage for info type
 * 2 and lets VinUtils pick one VIN from the per-ECU values. readList hands the query for supported
 * info types of mode 9 to InfoTypeReader.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * OBD mode 09 on a standard OBD link: the vehicle information (VIN, calibration ids, ECU name)
 * per ECU. Answers are "49 <infotype> <count> <data>"; texts (VIN 02, ECU name 0A) come as
 * Latin-1, the other info types as hex.
 */
public class VehicleInfoReader implements FrameSource {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final CllChannel connection;

    public VehicleInfoReader(CllChannel connection) {
        this.connection = connection;
    }

    @Override
    public final String readName() throws VciException, InterruptedException, WrappedException {
        List dataRecords = readPage(2);
        String vin = VinUtils.pickBestVin(dataRecords);
        logger.info("VIN: {}", vin);
        return vin;
    }

    @Override
    public final List readPage(int infoType) throws VciException, InterruptedException, WrappedException {
        logger.info("Requesting Mode 9 PID {}", infoType);
        // The cast keeps only the low byte of infoType; for example, info type 2 sends the bytes
        // 09 02.
        ByteArray request = new ByteArray(new byte[] { 0x09, (byte) infoType });
        EcuResponses ecuResponseList = CopCommands.sendReceive(connection, request);
        // When the connection reports it is not open, the responses go through
        // ResponseCombiner.combineResponses before they are parsed.
        if (!connection.isOpen()) {
            ecuResponseList = ResponseCombiner.combineResponses(ecuResponseList);
        }

        List list = new ArrayList();
        for (int i = 0; i < ecuResponseList.size(); i++) {
            EcuResponse ecuResponse = ecuResponseList.get(i);
            ByteArray answer = ecuResponse.response;
            // An answer of exactly 3 bytes passes this check and gives an empty value, because the
            // payload starts after the count byte at index 2.
            if (answer == null || answer.length < 3 || answer.getUnsignedByte(0) != 0x49
                    || answer.getUnsignedByte(1) != infoType) {
                continue;
            }
            String value;
            // Info types 2 and 10 are decoded as trimmed Latin-1 text. Any other info type becomes
            // hex of the same payload.
            if (infoType == 2 || infoType == 10) {
                value = Latin1.trimToEmpty(Latin1.fromLatin1Range(answer.toByteArray(), 3, answer.length - 3));
            } else {
                value = HexCodec.toHex(new ByteArray(answer.toByteArray(), 3, answer.length - 3), true);
            }
            // Each accepted answer adds one entry in response order, so two ECUs answering give
            // two entries.
            list.add(new Mode9ListValue(ecuResponse.ecuAddress, value));
        }
        return list;
    }

    @Override
    public final List readList() throws VciException, InterruptedException, WrappedException, LookupException {
        return InfoTypeReader.readSupportedInfoTypes(connection, 9);
    }
}
