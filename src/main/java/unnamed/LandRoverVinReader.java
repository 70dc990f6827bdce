/*
 * Finds a VIN and reduces it to the characters at the positions listed in the position context
 * variable. readVin drives the sequence: it sends a first message whose failure is logged as
 * disabling tester present, and builds a gateway request from the RequestCANId and ResponseCANId
 * variables. It then uses a VIN from the application properties if that passes isValidVin, and
 * otherwise queries up to three ECUs from one of four fixed lists until one answers with a valid
 * VIN. A finally block always sends a closing message, and the gateway check can still blank the
 * result.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LandRoverVinReader
{
    private String positionSpec;
    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * isValidVin tests whether this string contains a VIN's first three characters, so either
     * hyphen-separated prefix is accepted.
     */
    private String vinPrefixes = "SAL-SAJ";
    private String vinResult = "";
    private int vinIndex = 0;
    private Settings context;
    /**
     * Each VIN response read from an ECU is appended, and the list is never cleared, so it grows
     * across readVin calls.
     */
    List responses;
    private Map ctxVars;
    private CllChannel diagContext;

    public LandRoverVinReader(Settings context, Map ctxVars, CllChannel diagContext)
    {
        this.context = context;
        responses = new ArrayList();
        this.ctxVars = ctxVars;
        this.diagContext = diagContext;
    }

    /**
     * Returns an empty ByteArray rather than null when nothing usable arrives, so parseVinResponse
     * can test its length directly.
     */
    private ByteArray requestEcuAnswer(CllChannel diagContext, ByteArray request) throws VciException, InterruptedException, WrappedException
    {
        EcuResponses responses = CopCommands.sendReceive(diagContext, request);
        ByteArray answer;
        if (responses.size() > 0 && responses.get(0) != null)
        {
            answer = responses.get(0).response;
        }
        else
        {
            log.error("Error No ECU answer: {}", responses);
            answer = new ByteArray();
        }
        return answer;
    }

    /**
     * Gives an empty string for a negative response (first byte 0x7F) or for one shorter than 20
     * bytes. Otherwise bytes 3 to 19 become 17 characters, one per byte, which is exactly the
     * length isValidVin requires.
     */
    private String parseVinResponse(ByteArray response)
    {
        StringBuilder resVin = new StringBuilder();
        if (response.length > 0 && response.getUnsignedByte(0) == 0x7F)
        {
            log.warn("Response was a negative response (ignored): {}", response);
        }
        else if (response.length >= 20)
        {
            for (int count = 3; count < 20; count++)
            {
                resVin.append((char)response.getUnsignedByte(count));
            }
        }
        else
        {
            log.error("Error Wrong ECU answer: {}", response);
        }
        return resVin.toString();
    }

    /**
     * Starts communication and sends the routing request without looking at its answer. It then
     * sends the fixed VIN query and parses the first response; a WrappedException is logged and
     * yields null, which isValidVin rejects.
     */
    private String readVinFromEcu(String reqVin) throws VciException, InterruptedException
    {
        String vinNum = null;
        try
        {
            CopCommands.startCommunication(diagContext);
            CopCommands.sendReceive(diagContext, new ByteArray(reqVin));
            ByteArray response = requestEcuAnswer(diagContext, new ByteArray("ff ff 00 0E 22 f1 90"));
            responses.add(response);
            vinNum = parseVinResponse(response);
        }
        catch (WrappedException e)
        {
            log.info("No Response From the ECU for Vin Request! " + e);
        }
        return vinNum;
    }

    /**
     * Behaves the same as readVinFromEcu; only the log text differs.
     */
    private String readVinFromAbsEcu(String reqVin) throws VciException, InterruptedException
    {
        String vinNum = null;
        try
        {
            CopCommands.startCommunication(diagContext);
            CopCommands.sendReceive(diagContext, new ByteArray(reqVin));
            ByteArray response = requestEcuAnswer(diagContext, new ByteArray("ff ff 00 0E 22 f1 90"));
            responses.add(response);
            vinNum = parseVinResponse(response);
        }
        catch (WrappedException e)
        {
            log.info("No Response From the Abs/Hvac ECU for Vin Request ! " + e);
        }
        return vinNum;
    }

    /**
     * Also stores the full VIN in the channel status under VIN_NUMBER. The spec is read as
     * two-digit, one-based positions: "0110" with the VIN "SALABCDEFGHIJKLMN" gives "SG"
     * (positions 1 and 10). Positions beyond the VIN are skipped, and a spec shorter than two
     * characters gives an empty string.
     */
    private String selectVinChars(String vin) throws IdentException
    {
        diagContext.getStatus().setValue("VIN_NUMBER", vin);
        positionSpec = getSessionVar("position");
        vinResult = "";
        vinIndex = 0;

        if (positionSpec.length() > 1)
        {
            int numEnd = 2;

            while (vinIndex < positionSpec.length())
            {
                int pos = Integer.parseInt(positionSpec.substring(vinIndex, numEnd)) - 1;

                if (pos < vin.length())
                {
                    vinResult += vin.charAt(pos);
                }
                vinIndex += 2;
                numEnd += 2;
            }
        }
        else
        {
            vinResult = "";
        }
        return vinResult;
    }

    /**
     * A null value, a length other than 17, or unknown first three characters all fail; the empty
     * string from a rejected response fails on length.
     */
    private boolean isValidVin(String vinResponse)
    {
        boolean vinValid = false;
        if (vinResponse != null && vinResponse.length() == 17 && vinPrefixes.contains(vinResponse.subSequence(0, 3)))
        {
            vinValid = true;
        }
        return vinValid;
    }

    /**
     * Sends the gateway request built by readVin. Only when IsGatewayDiagnosis is TRUE in any case
     * does it restart communication and send the GatewayRequest variable, with "0x" removed and
     * commas turned to spaces, so "0x10,0x01" becomes "10 01". It returns true when the first
     * answer's first byte is not the request's first byte plus 0x40, here 0x50. A WrappedException
     * is logged and gives false.
     */
    private Boolean checkGatewayRequest(String gatewayRequest) throws VciException, InterruptedException, IdentException
    {
        boolean isGatewayResponse = false;
        String gReq;
        EcuResponses intResponses;
        ByteArray request = new ByteArray(gatewayRequest);
        try
        {
            CopCommands.sendReceive(diagContext, request);

            String isGatewayReq = getSessionVar("IsGatewayDiagnosis");

            if ("TRUE".equalsIgnoreCase(isGatewayReq))
            {
                CopCommands.startCommunication(diagContext);
                gReq = getSessionVar("GatewayRequest");
                gReq = gReq.replace("0x", "");
                gReq = gReq.replace(",", " ");
                intResponses = CopCommands.sendReceive(diagContext, new ByteArray(gReq));
                Integer posResponse = Integer.parseInt(gReq.substring(0, 2), 16) + 0x40;

                // Checking response for the GatewayRequest
                if (intResponses.size() > 0 && intResponses.get(0) != null && intResponses.get(0).response.getUnsignedByte(0) != posResponse.intValue())
                {
                    isGatewayResponse = true;
                }
            }
        }
        catch (WrappedException e)
        {
            log.info("No Response From the ECU for GatewayRequest! " + e);
        } 
        return isGatewayResponse;
    }

    /**
     * Every variable read through here is required: a missing one throws IdentException, which
     * readVin passes on to its caller.
     */
    private String getSessionVar(String var) throws IdentException
    {
        String value = (String)ctxVars.get(var);
        if (value == null)
        {
            throw new IdentException("The ident sessions context variable  " + var + " is not defined in the data"); //$NON-NLS-1$
        }

        return value;
    }

    public final String readVin() throws VciException, InterruptedException, IdentException
    {
        int count = 1;
        String isLowSpeed;
        String selectedVin = null;

        // This variable is reused: it holds RequestCANId, then the built gateway request, then the
        // IsHighSpeed value.
        isLowSpeed = getSessionVar("RequestCANId");
        String respCanId = getSessionVar("ResponseCANId");

        String loStart = "ff ff 00 08 00 00";
        ByteArray resLowStart = new ByteArray(loStart);
        try
        {
            // A failure to send this first message is only logged, and reading continues.
            CopCommands.sendReceive(diagContext, resLowStart);
        }
        catch (WrappedException e)
        {
            log.warn("Error disabling tester present ", e);
        }

        try
        {
        String gatewayReq = null;
        // Three-character ids put the last two characters first and the first one after them as a
        // 0-prefixed byte, so "123" and "456" give "ff ff 00 02 23 01 56 04 00 00 FF"; count 1
        // then selects the short-id ECU lists.
        if (isLowSpeed.length() == 3 && respCanId.length() == 3)
        {
            isLowSpeed = "ff ff 00 02" + " " + isLowSpeed.substring(1, 3) + " 0" + isLowSpeed.substring(0, 1) + " " + respCanId.substring(1, 3) + " 0" + respCanId.substring(0, 1) + " 00 00 FF";
            gatewayReq = isLowSpeed;
            count = 1;
        }
        else if (isLowSpeed.length() == 8 && respCanId.length() == 8)
        {
            // Eight-character ids are split into bytes and written in reverse order, so "12345678"
            // becomes "78 56 34 12"; count 0 selects the long-id ECU lists.
            String byte1 = isLowSpeed.substring(0, 2);
            String byte2 = isLowSpeed.substring(2, 4);
            String byte3 = isLowSpeed.substring(4, 6);
            String byte4 = isLowSpeed.substring(6, 8);

            String byte5 = respCanId.substring(0, 2);
            String byte6 = respCanId.substring(2, 4);
            String byte7 = respCanId.substring(4, 6);
            String byte8 = respCanId.substring(6, 8);

            isLowSpeed = "ff ff 00 02" + " " + byte4 + " " + byte3 + " " + byte2 + " " + byte1 + " " + byte8 + " " + byte7 + " " + byte6 + " " + byte5 + " 00 00 00 00 ff";
            gatewayReq = isLowSpeed;
            count = 0;
        }
        else
        {
            // Any other length leaves gatewayReq null and uses the long-id lists.
            count = 0;
        }

        String vinNum = context.getProperties().getProperty("VIN_NUMBER");

        log.info(" Vin from OBD : {}", vinNum);
        if (vinNum == null)
        {
            log.warn("No VIN stored in application context available");
        }

        // A stored VIN that passes isValidVin skips all ECU queries; IsHighSpeed is read only when
        // it fails.
        if (isValidVin(vinNum))
        {
            vinResult = selectVinChars(vinNum);
        }
        else
        {
            isLowSpeed = getSessionVar("IsHighSpeed");

            // IsHighSpeed and count choose the list. Each list tries its ECUs in order and stops
            // at the first valid VIN; if none is valid, selectedVin stays null.
            if ("TRUE".equalsIgnoreCase(isLowSpeed))
            {
                if (count != 0)
                {
                    vinNum = readVinFromAbsEcu("ff ff 00 02 60 07 68 07 00 00 ff");

                    log.info(" Vin from ABS ECU : {}", vinNum);

                    if (isValidVin(vinNum))
                    {
                        selectedVin = selectVinChars(vinNum);
                    }
                    else
                    {
                        vinNum = readVinFromEcu("ff ff 00 02 E0 07 E8 07 00 00 ff");
                        log.info(" Vin from Engine ECU : {}", vinNum);
                        if (isValidVin(vinNum))
                        {
                            selectedVin = selectVinChars(vinNum);
                        }
                        else
                        {
                            vinNum = readVinFromEcu("ff ff 00 02 20 07 28 07 00 00 ff");
                            log.info(" Vin from Instrumentation ECU : {}", vinNum);
                            if (isValidVin(vinNum))
                            {
                                selectedVin = selectVinChars(vinNum);
                            }
                        }
                    }
                }
                else
                {
                    vinNum = readVinFromEcu("ff ff 00 02 f1 20 DA 18 20 f1 DA 18 00 00 00 00 ff");

                    log.info(" Vin from ABS ECU : {}", vinNum);

                    if (isValidVin(vinNum))
                    {
                        selectedVin = selectVinChars(vinNum);
                    }
                    else
                    {
                        vinNum = readVinFromEcu("ff ff 00 02 f1 10 DA 18 10 f1 DA 18 00 00 00 00 ff");
                        log.info(" Vin from Engine ECU : {}", vinNum);

                        if (isValidVin(vinNum))
                        {
                            selectedVin = selectVinChars(vinNum);
                        }
                        else
                        {
                            vinNum = readVinFromEcu("ff ff 00 02 f1 60 DA 18 60 f1 DA 18 00 00 00 00 ff");
                            log.info(" Vin from Instrumentation ECU : {}", vinNum);
                            if (isValidVin(vinNum))
                            {
                                selectedVin = selectVinChars(vinNum);
                            }
                        }
                    }
                }
            }
            else
            {
                if (count != 0)
                {
                    vinNum = readVinFromAbsEcu("ff ff 00 02 33 07 3B 07 00 00 ff");
                    log.info(" Vin from HVAC ECU : {}", vinNum);
                    if (isValidVin(vinNum))
                    {
                        selectedVin = selectVinChars(vinNum);
                    }
                    else
                    {
                        vinNum = readVinFromEcu("ff ff 00 02 40 07 48 07 00 00 ff");

                        log.info(" Vin from Dr. Door ECU : {}", vinNum);

                        if (isValidVin(vinNum))
                        {
                            selectedVin = selectVinChars(vinNum);
                        }
                        else
                        {
                            vinNum = readVinFromEcu("ff ff 00 02 36 07 3E 07 00 00 ff");
                            log.info(" Vin from Parking Aid ECU : {}", vinNum);
                            if (isValidVin(vinNum))
                            {
                                selectedVin = selectVinChars(vinNum);
                            }
                        }
                    }
                }
                else
                {
                    vinNum = readVinFromEcu("ff ff 00 02 f1 98 DA 18 98 f1 DA 18 00 00 00 00 ff");
                    log.info(" Vin from HVAC ECU : {}", vinNum);

                    if (isValidVin(vinNum))
                    {
                        selectedVin = selectVinChars(vinNum);
                    }
                    else
                    {
                        vinNum = readVinFromEcu("ff ff 00 02 f1 B2 DA 18 B2 f1 DA 18 00 00 00 00 ff");

                        log.info(" Vin from Parking Aid ECU : {}", vinNum);

                        if (isValidVin(vinNum))
                        {
                            selectedVin = selectVinChars(vinNum);
                        }
                    }
                }
            }

            // Null when no ECU gave a valid VIN, so readVin then returns null unless the gateway
            // check replaces it with an empty string.
            vinResult = selectedVin;
        }
        // Runs on both paths, including after a stored VIN; a true result discards the VIN as an
        // empty string.
        if (checkGatewayRequest(gatewayReq))
        {
            vinResult = "";
        }
        }
        finally
        {
            // Runs even when reading threw; a failure to send this closing message, which the log
            // calls enabling tester present, is only logged.
            String en = "ff ff 00 08 B8 0B";
            ByteArray enbh = new ByteArray(en);

            try
            {
                CopCommands.sendReceive(diagContext, enbh);
            }
            catch (WrappedException e)
            {
                log.warn("Error enabling tester present ", e); //$NON-NLS-1$
            }
        }

        return vinResult;
    }
}
