package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for sending ident requests and decoding the ASCII part of the answers.
 */
public final class EcuIdentHelper {

    private static Logger log = LoggerFactory.getLogger(EcuIdentHelper.class);

    List responses = new ArrayList();

    /**
     * Utility method that sends a request to a certain ECU via a specific CllChannel.
     * 
     * @param channel
     *            CLL channel to use for transmission
     * @param request
     *            request to send
     * @return ByteArray response from ECU
     * @throws VciException
     *             exception from VCI
     * @throws InterruptedException
     *             Interupted ex
     */
    public static ByteArray sendRequest(CllChannel channel, ByteArray request, int SID) throws VciException,
            InterruptedException, WrappedException {
        // Returns null unless the first answer exists and its byte 0 equals SID, so callers must
        // check for null.
        EcuResponses ecuResponseVariant;
        ByteArray ecuResponseBa;

        ecuResponseVariant = CopCommands.sendReceive(channel, request);
        if (ecuResponseVariant.size() > 0 && ecuResponseVariant.get(0) != null) {
            ecuResponseBa = ecuResponseVariant.get(0).response;
            if (ecuResponseBa.getUnsignedByte(0) != SID) {
                log.error("Error ECU answer is no positive response: {}. Returning null.", ecuResponseBa);
                ecuResponseBa = null;
            }
        } else {
            log.error("Error No ECU answer: {}", ecuResponseVariant);
            ecuResponseBa = null;
        }
        return ecuResponseBa;
    }

    /**
     * Extract an ASCII string from the ECU response.
     * 
     * @param startIndex
     *            the index of the first byte to be processed
     * @param byteCount
     *            the number of bytes to be processed
     * @param ecuResponse
     *            the ECU response byte array
     * @return extracted string
     */
    public static String extractAscii(int startIndex, int byteCount, ByteArray ecuResponse) {
        StringBuilder asciiBuilder = new StringBuilder();

        // Bounded by byteCount and by the array length. Non-printable bytes are dropped, so the
        // result can be shorter than byteCount.
        for (int i = startIndex; i < startIndex + byteCount && i < ecuResponse.length; i++) {

            int responseByte = ecuResponse.getUnsignedByte(i);

            // Ensure that byte is valid ASCII
            if (responseByte >= 32 && responseByte < 127) {
                asciiBuilder.append((char) responseByte);
            } else {
                log.debug("Skipping invalid character in response: ASCII {}", responseByte);
            }
        }

        return asciiBuilder.toString();
    }

    /**
     * Sends an ident request and extracts the ASCII ident from the positive response.
     * 
     * @return the ident, or an empty string if no channel is available.
     * @throws VciException
     *             VCI exception
     * @throws InterruptedException
     *             Interruption ex
     */
    public final String readIdent(CllChannel connection, int idOffset, int idLength, ByteArray request)
            throws VciException, InterruptedException, IdentException, WrappedException {
        String ecuFunctionalName = "";
        // A missing channel returns an empty ident without an exception, unlike a negative
        // response.
        if (connection != null) {
            ByteArray requestIdentResponse;

            // The first reply byte must be 98 (0x62); any other byte, or no reply, throws below.
            requestIdentResponse = sendRequest(connection, request, 98);
            if (requestIdentResponse == null) {
                throw new IdentException("ECU send negative respone for the the ident request  ");
            }
            // responses is an instance list, so it accumulates across readIdent calls on one
            // helper.
            responses.add(requestIdentResponse);

            // idOffset counts from byte 0, the reply byte checked above.
            ecuFunctionalName = extractAscii(idOffset, idLength, requestIdentResponse);
        } else {
            log.error("No CLL available. Impossible to send something.");
        }

        return ecuFunctionalName;

    }

}
