package unnamed;

import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.Vci;

import java.util.Iterator;
import java.util.Properties;

/**
 * helper class to render VCI state information
 */
public class VciStatus {

    private final Logger2 logger = LoggerFactory.a(getClass());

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
        // Returns an empty string when no device info is available or the VCI call fails. The
        // exception is only logged at debug level.
        StringBuffer text = new StringBuffer();

        try {
            if (false) {
                throw (InterruptedException) null;
            }
            DeviceInfo info = vci.c();

            if (null != info) {
                text.append("VCI: ");
                text.append(info.b);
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
        // The "uplink" and "sensorlink" links are set before the VCI is queried. They are always
        // present, even when reading the device info fails.
        JSONObject json = new JSONObject();
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            json.a("uplink", "/");
            json.a("sensorlink", PathJoiner.join("vci", "sensors"));
            DeviceInfo info = vci.c();
            if (null != info) {
                json.a("name", info.b);
                json.a("id", info.d);
                json.a("version", info.c);
                json.a("cable", info.h);
                json.a("adapter", info.g);
                json.a("ubat", info.e);
                json.a("connection", info.a);
                json.a("ubox", info.f);
                Properties properties = info.i;
                // Only String keys are copied, each with its getProperty value. Keys of any other
                // type are skipped.
                if (null != properties) {
                    JSONObject array = new JSONObject();
                    json.a("properties", array);
                    Iterator iterator = properties.keySet().iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (item instanceof String) {
                            String name = (String) item;
                            array.a(name, properties.getProperty(name));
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
