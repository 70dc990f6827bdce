/*
 * Builds an ident from chosen characters of a VIN taken from the settings property VIN_NUMBER,
 * after checking that the VIN's first three characters occur in vinPrefix. The session value
 * "position" lists those characters as two-digit, one-based indices, and the VIN is also stored on
 * the connection's status. When the session enables gateway diagnosis, two requests are sent and
 * the result is cleared if the answer's first byte differs from the configured SID. Each call
 * resets vin and appends the VIN bytes to responses.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds an ident string from selected characters of the VIN read over OBD.
 */
public class LandRoverObdVinReader {

    private String positions;

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Checked with contains, so a VIN passes when its first three characters occur anywhere in
     * this string, e.g. "SAJ".
     */
    private String vinPrefix = "SAL-SAJ";

    private String vin = "";

    /**
     * Start of the current two-digit slice; the local index in readVin marks its end.
     */
    private int positionIndex = 0;
    private Settings context;
    List responses;

    private Map sessionData;
    private CllChannel ecuConnection;

    /**
     * Constructor.
     * 
     * @param sessionData
     *            ContextData
     * @param ecuConnection
     *            CllChannel
     * @param context
     *            settings holding the VIN read over OBD
     */
    public LandRoverObdVinReader(Map sessionData, CllChannel ecuConnection, Settings context) {
        this.context = context;
        responses = new ArrayList();
        this.sessionData = sessionData;
        this.ecuConnection = ecuConnection;
        responses = new ArrayList();
    }

    @SuppressWarnings("unchecked")
    private String getSessionValue(String name) throws IdentException {
        // A missing key and a key mapped to null both raise IdentException.
        if (null == ((String) sessionData.get(name))) {
            throw new IdentException("The ident sessions context variable  " + name + " is not defined in the data");
        }
        return (String) sessionData.get(name);
    }

    /**
     * Extract vin number.
     * 
     * @return the VIN characters at the configured positions, or an empty string.
     * @throws VciException
     *             VCI exception
     * @throws InterruptedException
     *             Interruption ex
     * @throws IdentException
     *             if no VIN is available or a session variable is missing
     */
    public final String readVin() throws VciException, InterruptedException, IdentException {
        boolean isValidVin = false;

        int index = 2;
        vin = "";

        String vinString = context.getProperties().getProperty("VIN_NUMBER");
        log.info(" Vin from OBD : {}", vinString);
        if (null == vinString) {
            log.debug("No VIN stored in application context available");
            throw new IdentException("VIN from OBDII is null");
        }
        // When this fails, no characters are picked and vin stays empty, but the gateway check and
        // the recording below still run.
        isValidVin =
                vinString != null && vinString.length() > 0 && vinPrefix.contains(vinString.subSequence(0, 3));
        if (isValidVin) {
            ecuConnection.getStatus().setValue("VIN_NUMBER", vinString);
            positions = getSessionValue("position");
            // A one-character position string gives an empty ident.
            if (positions.length() > 1) {
                positionIndex = 0;

                // positions are given as consecutive two-digit, one-based indices
                while (positionIndex < positions.length()) {
                    // E.g. positions "0110" read the slices "01" and "10", giving the VIN's 1st
                    // and 10th characters.
                    int position = Integer.parseInt(positions.substring(positionIndex, index));
                    // Positions past the VIN's end are skipped.
                    if (position - 1 < vinString.length()) {
                        vin += vinString.charAt(position - 1);
                    }
                    positionIndex += 2;
                    index += 2;
                }
            } else {
                vin = "";
            }
            vin = vin;
        }

        if ("TRUE".equalsIgnoreCase(getSessionValue("IsGatewayDiagnosis"))) {
            try {
                ByteArray responseGw = null;
                responseGw = new ByteArray("FF FF 00 0E 10 03");
                EcuResponses dclResponseG = CopCommands.sendReceive(ecuConnection, responseGw);
                // E.g. "0x22,0x10" becomes "22 10".
                String gateWayRequest = getSessionValue("GatewayRequest").replace("0x", "").replace(",", " ");
                dclResponseG = CopCommands.sendReceive(ecuConnection, new ByteArray(gateWayRequest));
                // Characters 2 and 3 are parsed as hex, e.g. "0x62" gives 98.
                int gateWayResponseSid =
                        Integer.parseInt(getSessionValue("GatewayResponseSid").substring(2, 4), 16);
                // An empty answer keeps vin; only a differing first byte clears it.
                if (dclResponseG.size() > 0 && dclResponseG.get(0) != null
                        && dclResponseG.get(0).response.getUnsignedByte(0) != gateWayResponseSid) {
                    vin = "";
                }
            } catch (WrappedException e) {
                // A transport failure is logged and vin is kept.
                log.info("No Response From the ECU for GateWay Request!");
            }
        }

        try {
            responses.add(new ByteArray(vinString.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            log.info("Unsupported encoding UTF-8");
            this.vin = "";
        }

        return this.vin;
    }
}
