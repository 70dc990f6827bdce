/*
 * Request node carrying a type, a name, an ECU payload and optional pin settings. init gives each
 * message a fresh id and timestamp, and takes a sort key from the payload's ECU id. The id drives
 * equality and hashing, while the sort key drives ordering, so messages for the same ECU sort
 * together.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONException;
import com.bosch.diax.json.JSONObject;

import java.util.UUID;

public class RequestMessage implements Comparable {

    /**
     * A pinsettings string that parses to an invalid state raises REQUEST_ERROR; a JSONException
     * from reading it is swallowed, leaving the settings unset.
     */
    public RequestMessage(NodeType type, String name, JSONObject data, BaseInfo info) throws RequestException {
        this.type = type;
        init(name, info);
        if (data != null && data.has("pinsettings")) {
            try {
                String str = data.getString("pinsettings");
                pinSettings = ConnectionState.parse(str);
                if (!pinSettings.isValid())
                    throw new RequestException(
                            com.bosch.diax.controller.api.RequestException.ReqExCode.REQUEST_ERROR,
                            (new StringBuilder()).append("Invalid pin parameter:").append(str).toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Makes a derived message with its own id and timestamp. Pin settings are copied after init,
     * which clears them, and source links back to the original.
     */
    public RequestMessage(NodeType type, RequestMessage req) {
        this.type = type;
        init(req.name, req.payload);
        pinSettings = req.pinSettings;
        source = req;
    }

    /**
     * Falls back to EMPTY, which is never valid, when no settings were given.
     */
    public final ConnectionState getPinSettings() {
        if (pinSettings == null)
            pinSettings = ConnectionState.EMPTY;
        return pinSettings;
    }

    /**
     * sortKey is the hashCode of the ECU id, or 0 when there is no payload or ECU id.
     */
    final void init(String name, BaseInfo baseinfo) {
        id = ++idCounter;
        timestamp = System.currentTimeMillis();
        sortKey = 0;
        this.name = name;
        payload = baseinfo;
        if (payload != null) {
            String address = payload.ecuId;
            if (address != null)
                sortKey = address.hashCode();
        }
        pinSettings = null;
    }

    @Override
    public int compareTo(Object obj) {
        // Compares by sortKey with explicit tests rather than subtraction, which could overflow
        // for keys such as 2000000000 and -2000000000.
        RequestMessage other = (RequestMessage) obj;
        if (other.sortKey < sortKey)
            return 1;
        if (other.sortKey > sortKey)
            return -1;
        else
            return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!getClass().equals(obj.getClass()))
            return false;
        RequestMessage other = (RequestMessage) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

    NodeType type;
    String name;
    int depth;
    RequestMessage parent;
    int id;
    private static int idCounter = 0;
    long timestamp;
    BaseInfo payload;
    boolean flag;
    RequestMessage source;
    private ConnectionState pinSettings;
    private int sortKey;
    UUID uuid;

    public enum NodeType {
        NONE, ROOT, STATUS, VCI, VIN, ECULIST, DTC, DTCLIST, AV, AVLIST, AVGROUPLIST,
        AVGROUP, SERVICE, ECUFEATURES, ACTUATORS, ACTUATOR, ADJUSTLIST, FNTESTLIST, SPECIALFUNCLIST,
        INFORMATIVEIDENT, SEQUENCE, TEMPUUID, SENSORS, SENSOR, DTCSCLEAR, CLOSEECU, AVUUIDLIST, CONFIRMATION
    }
}
