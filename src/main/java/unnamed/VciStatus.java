/*
 * Renders the attached VCI's device information either as a short text or as a JSON object. Each
 * call queries vci.getDeviceInfo again instead of keeping a snapshot. Both methods log
 * VciException and InterruptedException at debug level and return whatever was built before the
 * failure.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.util.Iterator;
import java.util.Properties;

/**
 * helper class to render VCI state information
 */
public class VciStatus {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * create a VCI status helper object for the specified VCI
     *
     * @param vci {@link Vci} object instance
     */
    public VciStatus(Vci vci) {
        this.vci = vci;
    }

    /**
     * render VCI status information as 'text'
     */
    @Override
    public String toString() {
        // The buffer stays empty when no device info is available or the query throws, so the
        // result is then an empty string.
        StringBuffer text = new StringBuffer();

        try {
            if (false) {
                throw (InterruptedException) null;
            }
            DeviceInfo info = vci.getDeviceInfo();

            if (null != info) {
                text.append("VCI: ");
                text.append(info.deviceName);
            }
        } catch (VciException e) {
            logger.debug(e.getMessage());
        } catch (InterruptedException e) {
            logger.debug(e.getMessage());
        }

        return text.toString();
    }

    /**
     * render VCI status information as 'json'
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            // These two links are added before the device query, so they appear even when it fails
            // or returns null.
            json.put("uplink", "/");
            json.put("sensorlink", PathJoiner.join("vci", "sensors"));
            DeviceInfo info = vci.getDeviceInfo();
            if (null != info) {
                json.put("name", info.deviceName);
                json.put("id", info.deviceSerialNumber);
                json.put("version", info.firmwareVersion);
                json.put("cable", info.cableId);
                json.put("adapter", info.adapterId);
                json.put("ubat", info.batteryVoltage);
                json.put("connection", info.connectionType);
                json.put("ubox", info.uboxId);
                Properties properties = info.properties;
                if (null != properties) {
                    JSONObject array = new JSONObject();
                    json.put("properties", array);
                    Iterator iterator = properties.keySet().iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        // Only String keys are copied into the nested properties object; keys of
                        // any other type are skipped.
                        if (item instanceof String) {
                            String name = (String) item;
                            array.put(name, properties.getProperty(name));
                        }
                    }
                }
            }
        } catch (VciException e) {
            logger.debug(e.getMessage());
        } catch (InterruptedException e) {
            logger.debug(e.getMessage());
        }

        return json;
    }

    /**
     * @see #VciStatus(Vci)
     */
    private Vci vci;
}
