/*
 * Identifies an ECU by sending the request scheme chosen by the session's IdentRequest value and
 * turning bytes of the positive answers into an ident string, either as hex digits or as printable
 * ASCII. Every ident answer, including a null for a failed request, is appended to responses. When
 * a global applicability flag is exactly "TRUE", eight fixed requests and one a8 read are sent for
 * it, and their answers go into instance lists that are published on the context's last response.
 * A fixed command sequence ends each successful call, and transport failures leave as
 * IdentException.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the ECU ident and the global applicability data.
 */
public class ToyotaIdentReader {
    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Ident answers in send order, where a failed request adds null; it is never cleared, so
     * repeated identifyEcu calls keep appending.
     */
    List responses = new ArrayList();

    /**
     * First answer of each AV confirmation request; like the other three lists it is never
     * cleared, so it grows across calls.
     */
    private List avConfirmations = new ArrayList();

    private List actConfirmations = new ArrayList();

    /**
     * Every entry of the a8 01 answer set, not just the first.
     */
    private List applicableAvs = new ArrayList();

    private List applicableActs = new ArrayList();

    /**
     * Set to true when the AV global flag is "TRUE" and never set back, so on a reused object it
     * stays true.
     */
    private Boolean toyotaAvApplicable = false;

    /**
     * Raw session map; values are read as strings through getSessionValue.
     */
    private Map sessionData;

    private CllChannel connection;
    /**
     * Receiver of the published results, each set by key on getLastResponse().
     */
    private ConnectionHandle context;

    /**
     * Constructor.
     * 
     * @param sessionData
     *            the session data
     */
    public ToyotaIdentReader(Map sessionData, CllChannel connection, ConnectionHandle context) {
        // Only stores references; nothing is sent until identifyEcu.
        this.sessionData = sessionData;
        this.connection = connection;
        this.context = context;
    }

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
    private ByteArray sendRequest(CllChannel channel, ByteArray request, int SID) throws VciException,
            InterruptedException, WrappedException {
        // Returns the first answer only when its first unsigned byte equals SID. An empty result,
        // a null first entry or any other first byte gives null after logging. A WrappedException
        // from sendReceive passes to the caller.
        EcuResponses ecuResponseVariant;
        ByteArray ecuResponseBa;

        ecuResponseVariant = CopCommands.sendReceive(channel, request);
        if (ecuResponseVariant.size() > 0 && ecuResponseVariant.get(0) != null) {
            // Only the first entry is checked, and any further entries are ignored.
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
    private String extractAscii(int startIndex, int byteCount, ByteArray ecuResponse) {
        StringBuilder asciiBuilder = new StringBuilder();

        // Stops after byteCount bytes or at the end of the response, whichever comes first, so a
        // short answer gives a shorter string.
        for (int i = startIndex; i < startIndex + byteCount && i < ecuResponse.length; i++) {

            int responseByte = ecuResponse.getUnsignedByte(i);

            // Ensure that byte is valid ASCII
            if (responseByte >= 32 && responseByte < 127) {
                // Bytes outside 32..126 are dropped, not replaced, so bytes 65, 0, 66 give "AB".
                asciiBuilder.append((char) responseByte);
            } else {
                log.debug("Skipping invalid character in response: ASCII {}", responseByte);
            }
        }

        return asciiBuilder.toString();
    }

    @SuppressWarnings("unchecked")
    private String getSessionValue(String name) throws IdentException {
        // A missing key and a key mapped to null both raise IdentException; a value that is not a
        // String fails the cast with ClassCastException.
        if (null == ((String) sessionData.get(name))) {
            throw new IdentException("The ident sessions context variable  " + name + " is not defined in the data");
        }
        return (String) sessionData.get(name);
    }

    /**
     * Perform ECU readout.
     * 
     * @return the ECU ident, or an empty string if it could not be read.
     * @throws VciException
     *             VCI exception
     * @throws InterruptedException
     *             Interruption ex
     */
    public final String identifyEcu() throws VciException, InterruptedException, IdentException {
        try {
            // Starts empty, and each branch overwrites it only when its answers arrive.
            String ecuFunctionalName = "";

            // IdentRequest, IdentPrefix
            String request = getSessionValue("IdentRequest");

            // Applicability global/local
            String applicabilityGlobal = getSessionValue("ToyotaAvApplicabilityGlobal");
            // All three keys are read up front, so a missing one throws IdentException before any
            // request is sent.
            String actApplicabilityGlobal = getSessionValue("ToyotaActApplicabilityGlobal");

            // Exact, case-sensitive match, so "true" leaves the flag false.
            if (applicabilityGlobal.equals("TRUE")) {
                this.toyotaAvApplicable = true;
            }
            // Published before any request, whatever its value.
            this.context.getLastResponse().setValue("isToyotaAvApplicabilityGlobal", toyotaAvApplicable);

            ByteArray requestIdentResponse;
            // sendRequest gives null unless the first byte is 126, so a positive answer always
            // formats as "7E".
            if (request.equals("IDENT_3E")) {
                requestIdentResponse = new ByteArray("3E");
                requestIdentResponse = sendRequest(connection, requestIdentResponse, 126);
                // Added before the null check, so a failed request leaves a null entry.
                responses.add(requestIdentResponse);

                if (null != requestIdentResponse) {
                    ecuFunctionalName =
                            String.format("%02X",
                                    requestIdentResponse.getUnsignedByte(0) & 0xff);
                }

            } else if (request.equals("IDENT_3E_01")) {
                // Handled like the previous branch, but with a two-byte request.
                requestIdentResponse = new ByteArray("3E 01");
                requestIdentResponse = sendRequest(connection, requestIdentResponse, 126);
                responses.add(requestIdentResponse);

                if (null != requestIdentResponse) {
                    ecuFunctionalName =
                            String.format("%02X",
                                    requestIdentResponse.getUnsignedByte(0) & 0xff);
                }

            } else if (request.equals("IDENT_1A_AND_21_08")) {
                // Both requests are sent even when the first fails. The ident is byte 1 of the
                // first answer followed by byte 2 of the second, both as hex, so 0x12 and 0x34
                // give "1234". It stays empty unless both succeed.
                int identResponseSid = 90;
                // request is reused for the literal command, since the session value has already
                // been matched.
                request = "1A";
                requestIdentResponse = new ByteArray(request);
                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                String firstByte = null == requestIdentResponse ? null :
                        String.format("%02X",
                                requestIdentResponse.getUnsignedByte(1) & 0xff);

                request = "21 08";
                identResponseSid = 97;

                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                String secondByte = null == requestIdentResponse ? null :
                        String.format("%02X",
                                requestIdentResponse.getUnsignedByte(2) & 0xff);

                if (null != firstByte && null != secondByte) {
                    ecuFunctionalName = firstByte.concat(secondByte);
                }
            } else if (request.equals("IDENT_21_C1")) {

                // Takes up to three printable characters from bytes 2 to 4.
                int identResponseSid = 97;
                request = "21 C1";

                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);
                if (null != requestIdentResponse) {
                    ecuFunctionalName = extractAscii(2, 3, requestIdentResponse);
                }

            } else if (request.equals("IDENT_21_00")) {
                // This branch and the 21 E0 branch both format byte 2 of the answer as two hex
                // digits.
                int identResponseSid = 97;
                request = "21 00";

                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                if (null != requestIdentResponse) {
                    ecuFunctionalName =
                            String.format("%02X",
                                    requestIdentResponse.getUnsignedByte(2) & 0xff);
                }
            } else if (request.equals("IDENT_21_C2")) {
                // Uses byte 8 of the answer, where the 21 00 and 21 E0 branches use byte 2.
                int identResponseSid = 97;
                request = "21 C2";
                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                if (null != requestIdentResponse) {
                    ecuFunctionalName =
                            String.format("%02X",
                                    requestIdentResponse.getUnsignedByte(8) & 0xff);
                }
            } else if (request.equals("IDENT_21_E0")) {
                int identResponseSid = 97;
                request = "21 E0";
                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                if (null != requestIdentResponse) {
                    ecuFunctionalName =
                            String.format("%02X",
                                    requestIdentResponse.getUnsignedByte(2) & 0xff);
                }
            } else if (request.equals("IDENT_1A_81")) {
                int identResponseSid = 90;
                request = "1A 81";
                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                // Read after sending but before the null check, so a missing IdentPrefix throws
                // even when the ECU gave no positive answer.
                String identPrefix = getSessionValue("IdentPrefix");
                responses.add(requestIdentResponse);

                if (null != requestIdentResponse) {
                    // Takes up to five printable characters from bytes 1 to 5, so prefix "AB" and
                    // "12345" give "AB-12345".
                    String remaingPart = extractAscii(1, 5, requestIdentResponse);
                    ecuFunctionalName = identPrefix.concat("-").concat(remaingPart);
                }
            } else if (request.equals("IDENT_21_C1_AND_1A_81")) {
                int identResponseSid = 97;
                request = "21 C1";

                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                // The first two bytes become four hex digits. The first byte must be 97 for a
                // positive answer, so a second byte of 0x10 gives "6110".
                String hexResponse = null == requestIdentResponse ? null :
                        String.format("%02X",
                                requestIdentResponse.getUnsignedByte(0) & 0xff);
                String firstByte = null == requestIdentResponse ? null :
                        hexResponse
                                + String.format("%02X",
                                        requestIdentResponse.getUnsignedByte(1) & 0xff);

                request = "1A 81";
                identResponseSid = 90;
                requestIdentResponse = new ByteArray(request);

                requestIdentResponse = sendRequest(connection, requestIdentResponse, identResponseSid);
                responses.add(requestIdentResponse);

                // First byte of the 1A 81 answer; since 90 is required it reads "5A", so the
                // example ident becomes "6110_5A".
                String secondByte = null == requestIdentResponse ? null :
                        String.format("%02X",
                                requestIdentResponse.getUnsignedByte(0) & 0xff);

                if (null != firstByte && null != secondByte) {
                    ecuFunctionalName = firstByte.concat("_").concat(secondByte);
                }
            }

            // If IdentRequest matches no branch, nothing is sent and the ident stays empty. The
            // eight AV requests differ only in their last byte, which steps by 0x20 from 00 to E0.
            if (applicabilityGlobal.equals("TRUE")) {
                EcuResponses ecuResponsesGlAvs = new EcuResponses();
                ByteArray request1 = new ByteArray("ff ff 00 25 02 21 00");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request1);
                // An empty answer set is skipped, so the list can hold fewer than eight items,
                // kept in request order.
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request2 = new ByteArray("ff ff 00 25 02 21 20");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request2);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request3 = new ByteArray("ff ff 00 25 02 21 40");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request3);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request4 = new ByteArray("ff ff 00 25 02 21 60");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request4);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request5 = new ByteArray("ff ff 00 25 02 21 80");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request5);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request6 = new ByteArray("ff ff 00 25 02 21 A0");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request6);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request7 = new ByteArray("ff ff 00 25 02 21 C0");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request7);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                ByteArray request8 = new ByteArray("ff ff 00 25 02 21 E0");
                ecuResponsesGlAvs = CopCommands.sendReceive(connection, request8);
                if (ecuResponsesGlAvs.size() > 0) {
                    this.avConfirmations.add(ecuResponsesGlAvs.get(0).response);
                }
                // Published after all eight requests, under the same key on each call.
                this.context.getLastResponse().setValue("avAppConfirm", avConfirmations);
            }
            if (actApplicabilityGlobal.equals("TRUE")) {
                EcuResponses ecuResponsesGlActs = new EcuResponses();
                // Same scheme, with 30 in place of 21.
                ByteArray request1 = new ByteArray("ff ff 00 25 02 30 00");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request1);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request2 = new ByteArray("ff ff 00 25 02 30 20");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request2);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request3 = new ByteArray("ff ff 00 25 02 30 40");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request3);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request4 = new ByteArray("ff ff 00 25 02 30 60");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request4);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request5 = new ByteArray("ff ff 00 25 02 30 80");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request5);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request6 = new ByteArray("ff ff 00 25 02 30 A0");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request6);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request7 = new ByteArray("ff ff 00 25 02 30 C0");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request7);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                ByteArray request8 = new ByteArray("ff ff 00 25 02 30 E0");
                ecuResponsesGlActs = CopCommands.sendReceive(connection, request8);
                if (ecuResponsesGlActs.size() > 0) {
                    this.actConfirmations.add(ecuResponsesGlActs.get(0).response);
                }
                // Published after all eight act requests, under the same key on each call.
                this.context.getLastResponse().setValue("actAppConfirm", actConfirmations);
            }

            // This closing sequence runs on every path that gets this far, whatever ident was
            // found, and its answers are not checked.
            ByteArray diagCommand = new ByteArray("ff ff 00 22 00");
            EcuResponses commandOne = CopCommands.sendReceive(connection, diagCommand);

            diagCommand = new ByteArray("ff ff 00 21 ff 03");
            EcuResponses commandTwo = CopCommands.sendReceive(connection, diagCommand);
            // Each a8 read is sent between the ff 03 and 00 00 commands, and only when its flag is
            // exactly "TRUE".
            if (applicabilityGlobal.equals("TRUE")) {
                diagCommand = new ByteArray("a8 01");
                EcuResponses AVGlobalAppApplicable = CopCommands.sendReceive(connection, diagCommand);
                // Keeps every answer entry, unlike the confirmation loops, which keep only the
                // first.
                for (EcuResponse ele : (Iterable<EcuResponse>) AVGlobalAppApplicable) {
                    this.applicableAvs.add(ele.response);
                }
                this.context.getLastResponse().setValue("applicableAV", applicableAvs);
            }
            if (actApplicabilityGlobal.equals("TRUE")) {
                diagCommand = new ByteArray("a8 02");
                EcuResponses ActGlobalAppApplicable = CopCommands.sendReceive(connection, diagCommand);
                for (EcuResponse ele : (Iterable<EcuResponse>) ActGlobalAppApplicable) {
                    this.applicableActs.add(ele.response);
                }
                this.context.getLastResponse().setValue("applicableAct", applicableActs);
            }

            // The closing commands are sent whether or not any a8 read took place.
            diagCommand = new ByteArray("ff ff 00 21 00 00");
            commandTwo = CopCommands.sendReceive(connection, diagCommand);

            diagCommand = new ByteArray("ff ff 00 22 01");
            commandTwo = CopCommands.sendReceive(connection, diagCommand);

            // Empty when no branch matched or a needed answer was missing; it is never null.
            return ecuFunctionalName;
        } catch (WrappedException ex) {
            // Transport failures surface as IdentException with the cause attached.
            throw new IdentException("Could not identify variant cause of an exception", ex);
        }

    }

}
