package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Identifies an ECU variant from its diagnostic version and the vehicle VIN.
 */
public class VinVariantIdentifier {

    /**
     * Three-character VIN prefixes accepted by isValidVin; the list has a fixed size.
     */
    private static final List knownVinCodes;
    static {
        String vinString =
                "VF1-VF2-VF6-VF8-VFA-8A1-93Y-9FB-9U5-KNM-L56-VMK-UU1-VNE-1XM-VR5-X7L-VS5-VSY-VM1-VX1-1J4-1JE-4J4-VSK";
        knownVinCodes = Arrays.asList(vinString.split("-"));

    }

    private Logger log = LoggerFactory.getLogger(getClass());

    List responses = new ArrayList();

    private Map sessionData;

    private Settings context;

    private CllChannel connection;

    /**
     * Constructor.
     * 
     * @param sessionData
     *            the session context
     */
    public VinVariantIdentifier(Map sessionData, CllChannel connection, Settings context) {
        this.sessionData = sessionData;
        this.context = context;
        this.connection = connection;
    }

    /**
     * Utility method that sends a request to a certain ECU via a specific CllChannel.
     * 
     * @param channel
     *            CLL channel to use for transmission
     * @param request
     *            request to send
     * @return response from ECU
     * @throws VciException
     *             exception from VCI
     * @throws InterruptedException
     *             Interupted ex
     */
    private ByteArray sendRequest(CllChannel channel, ByteArray request) throws VciException, InterruptedException,
            WrappedException {
        EcuResponses ecuResponseVariant;
        ByteArray ecuResponseBa = new ByteArray();

        // Only the first response is used. With none, an empty array is returned, never null, so
        // callers can test its length.
        ecuResponseVariant = CopCommands.sendReceive(channel, request);
        if (ecuResponseVariant.size() > 0 && ecuResponseVariant.get(0) != null) {
            ecuResponseBa = ecuResponseVariant.get(0).response;
        } else {
            log.error("Error No ECU answer: {}", ecuResponseVariant);
        }
        return ecuResponseBa;
    }

    /**
     * Extracts a VIN number from an ECU response.
     * 
     * @param response
     *            response from ECU
     * @return VIN number string
     */
    private String extractVin(ByteArray response) {
        StringBuilder vinBuilder = new StringBuilder();
        // A negative response should not be processed
        if (response.length > 0 && response.getUnsignedByte(0) == 127) {
            log.debug("Response was a negative response (ignored): {}", response);
        } else if (response.length >= 19) {
            // Iterate through the data bytes and append the character values to the VIN builder
            for (int i = 2; i < 19; i++) {
                // Copies bytes 2 through 18, which gives the 17 characters isValidVin expects.
                vinBuilder.append((char) response.getUnsignedByte(i));
            }
        } else {
            log.debug("Less number of bytes received form ECU for vin request: {}", response);
        }
        return vinBuilder.toString();
    }

    /**
     * Valid means exactly 17 characters whose first three are in knownVinCodes; null is invalid.
     */
    private static boolean isValidVin(String vin) {
        return (null != vin && vin.length() == 17 && knownVinCodes.contains(vin.subSequence(0, 3)));
    }

    @SuppressWarnings("unchecked")
    private String getSessionValue(String name) throws IdentException {
        if (null == ((String) sessionData.get(name))) {
            throw new IdentException("The ident sessions context variable  " + name + " is not defined in the data");
        }
        return (String) sessionData.get(name);
    }

    /**
     * Perform EcuVariant readout.
     * 
     * @return Variant on success or null if reading variant is not successful.
     * @throws VciException
     *             VCI exception
     * @throws InterruptedException
     *             Interruption ex
     */
    public final String identifyVariant() throws VciException, InterruptedException, IdentException {
        try {
            String variant = null;
            boolean isCanDoProperVin;
            String vinBody;

            // get diag version from vehicle
            ByteArray request = new ByteArray("21 80");

            ByteArray ecuResponseBa = sendRequest(connection, request);
            responses.add(ecuResponseBa);
            // The diag version is byte 7 as two hex digits, e.g. 0x3A gives "3A". A shorter reply
            // leaves variant null.
            if (ecuResponseBa.length > 7) {
                variant =
                        String.format("%02X", (ecuResponseBa.getUnsignedByte(7) & 0xff));
            } else {
                log.debug("Received less number of bytes from ECU for the diag version request 21 80: {}",
                        ecuResponseBa);
            }

            // try to get vin from OBDII connection
            String vin = context.getProperties().getProperty("VIN_NUMBER");
            if (null == vin) {
                log.debug("VIN from OBDII is null");
            }
            // If we couldn't get VIN from the OBDII device (null or invalid),
            // ask the ECU.
            if (null == vin || !(isValidVin(vin))) {
                request = new ByteArray("21 81");
                ecuResponseBa = sendRequest(connection, request);
                responses.add(ecuResponseBa);
                vin = extractVin(ecuResponseBa);

                // If the ECU gave no valid VIN either, try two further ECUs.
                if (!(isValidVin(vin)) && connection.isOpen()) {
                    ByteArray ecuRes;

                    request = new ByteArray("ff ff 00 08 00 00");
                    CopCommands.sendReceive(connection, request);

                    request = new ByteArray("ff ff 00 02 4D 07 6D 07 00 00 ff");
                    CopCommands.sendReceive(connection, request);

                    // Select Active DCL
                    request = new ByteArray("ff ff 00 0E 10 C0");
                    CopCommands.sendReceive(connection, request);

                    request = new ByteArray("ff ff 00 0E 21 81");
                    ecuRes = sendRequest(connection, request);
                    responses.add(ecuRes);
                    vinBody = extractVin(ecuRes);

                    if (!(isValidVin(vinBody))) {
                        request = new ByteArray("ff ff 00 02 43 07 63 07 00 00 ff");
                        CopCommands.sendReceive(connection, request);

                        // Select Active DCL
                        request = new ByteArray("ff ff 00 0E 10 C0");
                        CopCommands.sendReceive(connection, request);

                        request = new ByteArray("ff ff 00 0E 21 81");
                        ecuRes = sendRequest(connection, request);
                        responses.add(ecuRes);
                        vinBody = extractVin(ecuRes);

                        if (!(isValidVin(vinBody))) {
                            // Fall back to the VIN read from the first ECU.
                            vinBody = vin;
                        } else {
                            log.trace("Got proper vin number from KOMBI ECU");
                        }
                    } else {
                        log.trace("Got proper vin number from ZE ECU");
                    }
                    request = new ByteArray("ff ff 00 08 E8 03");
                    CopCommands.sendReceive(connection, request);
                    // Marks the DCL as switched, which triggers the restore below.
                    isCanDoProperVin = false;
                } else {
                    log.trace("Got proper vin number from Local ECU");
                    vinBody = vin;
                    isCanDoProperVin = true;
                }
            } else {
                vinBody = vin;
                isCanDoProperVin = true;
            }

            // With an empty vinBody the variant is the diag version alone; without a diag
            // version it stays null.
            if (variant != null && !("".equals(vinBody))) {

                // append the 4th and 5th (or only the 5th) VIN character to the variant;
                // a matching body code in the 4th character forces both.
                String identString = "";
                String vehicleIdCommand = getSessionValue("RenAllIdents_VehicleId2Bytes");
                // These are VIN characters 4 and 5. With variant "3A" and VIN body "AB",
                // identString is "3AAB"; otherwise only character 5 is added, giving "3AB".
                String vinBodyBytes = vinBody.substring(3, 5);
                identString = variant + vinBodyBytes;

                if (vehicleIdCommand.equalsIgnoreCase("true")) {
                    variant = identString;
                } else {
                    vinBodyBytes = vinBody.substring(4, 5);
                    variant = variant + vinBodyBytes;
                }

                String vinBodyList = getSessionValue("RenVINBodyCodes");
                String vinBodyChar = vinBody.substring(3, 4);
                // A value of "FALSE", in any case, disables the body-code check.
                if (!vinBodyList.equalsIgnoreCase("FALSE")) {
                    // Codes are read in steps of two, and only the first character of each pair is
                    // compared, so "A,B," checks 'A' and 'B'.
                    for (int i = 0; i < vinBodyList.length(); i += 2) {

                        if (vinBodyList.substring(i, i + 1).equals(vinBodyChar)) {
                            variant = identString;
                            break;
                        }
                    }
                }
            }
            // The restore runs only after the fallback ECUs were queried and while the channel is
            // still open.
            if (!isCanDoProperVin && connection.isOpen()) {
                // restore the DCL for the configured CAN identifiers
                String reqAnchor = getSessionValue("RenaultRequestCANId");
                String resAnchor = getSessionValue("RenaultResponseCANId");
                // Each CAN id is three hex digits. Digits 2–3 become the first byte and digit 1 a
                // second byte with a leading zero, so "6A1" gives "A1 06".
                request =
                        new ByteArray("ff ff 00 02 "
                                + reqAnchor.substring(1, 3) + " 0" + reqAnchor.substring(0, 1) + " "
                                + resAnchor.substring(1, 3) + " 0" + resAnchor.substring(0, 1) + " 00 00 FF");
                CopCommands.sendReceive(connection, request);

                request = new ByteArray("ff ff 00 0E 10 C0");
                CopCommands.sendReceive(connection, request);

            }
            // Null when the diag version reply was too short.
            return variant;
        } catch (WrappedException ex) {
            throw new IdentException("Could not identify variant cause of an exception", ex);
        }

    }

}
