/*
 * Reads vehicle information records by info type from every ECU on the channel and decodes each
 * reply into Mode9ListValue entries tagged with the ECU address. readPage sends 0x22, 0xF8 and the
 * info type, and merges the replies when the channel is not open. It drops byte 1 of each reply
 * whose first two bytes are 98 and 248, then decodes the rest by info type. readName picks one
 * value from info type 2, and readList asks InfoTypeReader for the supported types under 0x22F8.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoService implements FrameSource {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private CllChannel connection;

    public VehicleInfoService(CllChannel connection) {
        this.connection = connection;
    }

    @Override
    public final String readName() throws VciException, InterruptedException, WrappedException {
        // Info type 2 may yield one value per ECU; VinUtils chooses one of them.
        List dataRecords = readPage(2);
        String vehicleInfo = VinUtils.pickBestVin(dataRecords);
        logger.info("", vehicleInfo);
        return vehicleInfo;
    }

    @Override
    public final List readPage(int infoType) throws VciException, InterruptedException, WrappedException {
        logger.info("Requesting Mode 9 PID {}", infoType);
        ByteArray request = new ByteArray(new byte[] { 0x22, (byte) 0xF8, (byte) infoType });
        EcuResponses ecuResponseList = CopCommands.sendReceive(connection, request);
        if (!connection.isOpen()) {
            ecuResponseList = ResponseCombiner.combineResponses(ecuResponseList);
        }

        List list = new ArrayList();
        for (int i = 0; i < ecuResponseList.size(); i++) {
            EcuResponse ecuResponse = ecuResponseList.get(i);
            Sortable ecuAddress = ecuResponse.ecuAddress;
            ByteArray positiveResponse = ecuResponse.response;
            int innerPid = 0;

            if (positiveResponse.length > 0) {
                innerPid = positiveResponse.getUnsignedByte(0);
            }
            // Replies that do not start with 98 and 248 are skipped. Once byte 1 is removed, the
            // layout is 98, the info type, then the payload, and every case below indexes from
            // that layout.
            if (innerPid == 98 && positiveResponse.getUnsignedByte(1) == 248) {
                if (innerPid == 98) {
                    positiveResponse.deleteByte(1);
                }
                // One reply echoing a different info type discards everything decoded so far and
                // makes the method return null.
                if (positiveResponse.getUnsignedByte(1) != infoType) {
                    list = null;
                    break;
                }
                switch (infoType) {
                    case 2: // '\002'
                    {
                        // innerPid is always 98 here, so only byte 2 decides: a value of 1 is
                        // skipped and text starts at byte 3, while any other value is kept as text
                        // from byte 2.
                        String data = "";
                        if (positiveResponse.length > 2) {
                            if (innerPid == 98 && positiveResponse.getUnsignedByte(2) != 1) {
                                data = Latin1.fromLatin1Range(positiveResponse.toByteArray(), 2, positiveResponse.length - 2);
                            } else {
                                data = Latin1.fromLatin1Range(positiveResponse.toByteArray(), 3, positiveResponse.length - 3);
                            }
                        }
                        list.add(new Mode9ListValue(ecuAddress, data));
                        break;
                    }

                    case 10: // '\n'
                        // Every zero byte is removed from the whole reply, header included, before
                        // text is taken from index 3; e.g. 98, 10, 1, 'E', 'C', 'M', 0, 0 yields
                        // "ECM".
                        ByteArray bytes = new ByteArray();
                        for (int j = 0; j < positiveResponse.length; j++) {
                            if (positiveResponse.getUnsignedByte(j) != 0) {
                                bytes.appendByte(positiveResponse.getUnsignedByte(j));
                            }
                        }

                        if (bytes.length > 3) {
                            String vin = Latin1.fromLatin1Range(bytes.toByteArray(), 3, bytes.length - 3);
                            list.add(new Mode9ListValue(ecuAddress, vin));
                        }
                        break;

                    case 14: // '\016'
                        if (positiveResponse.length > 3) {
                            // Only the single byte 3 is reported, written in decimal.
                            String calibrationId = Integer.toString(positiveResponse.getUnsignedByte(3));
                            list.add(new Mode9ListValue(ecuAddress, calibrationId));
                        }
                        break;

                    case 16: // '\020'
                        // Adds the fixed label only when byte 3 is 1; any other value adds nothing
                        // for this ECU.
                        if (positiveResponse.length > 3 && positiveResponse.getUnsignedByte(3) == 1) {
                            list.add(new Mode9ListValue(ecuAddress, "ISO 27145-4"));
                        }
                        break;

                    case 4: // '\004'
                        if (positiveResponse.length > 2) {
                            // Byte 2 counts the 16-byte text items that start at byte 3, and item
                            // j is taken only if the reply reaches byte j*16+3. E.g. a count of 2
                            // and a length of 35 give bytes 3..18 and 19..34.
                            int nbTimesAfterEngineTypeMaxIterations = positiveResponse.getUnsignedByte(2);
                            for (int j = 1; j <= nbTimesAfterEngineTypeMaxIterations; j++) {
                                if (positiveResponse.length >= j * 16 + 3) {
                                    String nbTimesAfterEngineType = Latin1.fromLatin1Range(
                                            positiveResponse.toByteArray(), (j - 1) * 16 + 3, 16
                                    );
                                    list.add(new Mode9ListValue(ecuAddress, nbTimesAfterEngineType));
                                }
                            }
                        }
                        break;

                    case 6: // '\006'
                        if (positiveResponse.length > 2) {
                            // Takes 8-character slices of the hex text, starting at character 6,
                            // one per count in byte 2. A slice is skipped when the text is too
                            // short; e.g. slice 1 needs 22 characters.
                            String calibrationVerificationNumbers = HexCodec.toHex(positiveResponse, true)
                                    .replaceAll("", "");
                            for (int j = 0; j < positiveResponse.getUnsignedByte(2); j++) {
                                if (calibrationVerificationNumbers.length() >= j * 8 + 6 + 8) {
                                    String eachCio = calibrationVerificationNumbers.substring(j * 8 + 6, j * 8 + 6 + 8);
                                    list.add(new Mode9ListValue(ecuAddress, eachCio));
                                }
                            }
                        }
                        break;

                    case 13: // '\r'
                        if (positiveResponse.length > 18) {
                            // Byte 2 counts the 17-byte items that start at byte 3. Besides the
                            // outer length test, item j still needs a length of j*17+3; e.g. item
                            // 1 spans bytes 3..19 and needs 20.
                            int nbTimesAfterCalibrationIdMaxIterations = positiveResponse.getUnsignedByte(2);
                            for (int j = 1; j <= nbTimesAfterCalibrationIdMaxIterations; j++) {
                                if (positiveResponse.length >= j * 17 + 3) {
                                    String data = Latin1.fromLatin1Range(
                                            positiveResponse.toByteArray(), (j - 1) * 17 + 3, 17
                                    ).replaceAll("", "");
                                    list.add(new Mode9ListValue(ecuAddress, data));
                                }
                            }
                        }
                        break;

                    case 15: // '\017'
                        if (positiveResponse.length > 18) {
                            // Same 17-byte item layout as info type 13.
                            int nbTimesAfterSoftwareVersionMaxIterations = positiveResponse.getUnsignedByte(2);
                            for (int j = 1; j <= nbTimesAfterSoftwareVersionMaxIterations; j++) {
                                if (positiveResponse.length >= j * 17 + 3) {
                                    String data = Latin1.fromLatin1Range(
                                            positiveResponse.toByteArray(), (j - 1) * 17 + 3, 17
                                    ).replaceAll("", "");
                                    list.add(new Mode9ListValue(ecuAddress,
                                                                data));
                                }
                            }
                        }
                        break;

                    case 17: // '\021'
                        if (positiveResponse.length > 13) {
                            // Takes 11 bytes starting at byte 3, which the length test guarantees:
                            // bytes 3..13 need a length of at least 14.
                            String result = Latin1.fromLatin1Range(positiveResponse.toByteArray(), 3, 11);
                            list.add(new Mode9ListValue(ecuAddress, result));
                        }
                        break;

                    case 12: // '\f'
                        if (positiveResponse.length > 3) {
                            String caliId = Integer.toString(positiveResponse.getUnsignedByte(3));
                            list.add(new Mode9ListValue(ecuAddress, caliId));
                        }
                        break;

                    case 8: // '\b'
                    case 11: // '\013'
                        // Byte 2 counts the 16-bit big-endian values that start at byte 3; e.g.
                        // bytes 0x01, 0x2C give 300. Each pair that runs past the reply end logs a
                        // warning instead.
                        for (int j = 0; j < positiveResponse.getUnsignedByte(2); j++) {
                            if (positiveResponse.length > j * 2 + 4) {
                                int counter = positiveResponse.getUnsignedByte(j * 2 + 3) * 256 + positiveResponse.getUnsignedByte(j * 2 + 4);
                                String infoTypeValue = Integer.toString(counter);
                                list.add(new Mode9ListValue(ecuAddress, infoTypeValue));
                            } else {
                                logger.warn("IPT response from ECU is too short: {}", positiveResponse);
                            }
                        }
                        break;

                    default:
                        // Unknown info types are only logged and add nothing, so such a request
                        // ends in a null result.
                        logger.error("The PID {} is not known to us yet", infoType);
                        break;
                }

            }
        }

        // Callers get null for both an empty and a discarded result, never an empty list.
        if (list == null || list.isEmpty()) {
            list = null;
        }
        return list;
    }

    @Override
    public final List readList() throws VciException, InterruptedException, WrappedException, LookupException {
        return InfoTypeReader.readSupportedInfoTypes(connection, 0x22F8);
    }
}
