/*
 * Answers VCI sensor requests, either by listing the sensors the VCI offers or by reading one
 * sensor's values. Both methods fetch the sensor list from the VCI and resolve "@"-prefixed text
 * keys through the context's connection into description and unit references. They build the JSON
 * via SensorItem and hand it to the responder. Failures go to the controller's error reporting
 * instead of producing a response.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;
import unnamed.DiagnosticService.ErrorCode;

import org.slf4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SensorAccess {
    private DiagController context;
    private Vci vci;
    private DataStore responder;
    private Settings textResolver;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public SensorAccess(DiagController context, Vci vci, DataStore responder) {
        this.context = context;
        this.vci = vci;
        this.responder = responder;
        // May be null, in which case descriptions and units are left out.
        textResolver = context.connection;
    }

    private void reportError(Exception e, RequestMessage req) {
        log.warn("SensorAccess handled diaX exception", e);
        context.reportError(req, e);
    }

    /**
     * Reports an error but still returns OK when the VCI has no sensors; otherwise it sends one
     * response listing every sensor.
     */
    public final ErrorCode sendSensors(RequestMessage req) {
        ErrorCode status = ErrorCode.OK;
        SensorSource sensors = vci.getSensors();
        if (sensors == null || sensors.getSensors() == null || sensors.getSensors().isEmpty())
            reportError(new RequestException(
                    com.bosch.diax.controller.api.RequestException.ReqExCode.REQUEST_ERROR,
                    "Sensors not supported by VCI"), req);
        else {
            JSONObject response = new JSONObject();
            response.put("uplink", PathJoiner.join("vci"));
            JSONArray array = new JSONArray();
            response.put("sensors", array);
            Iterator iterator = sensors.getSensors().iterator();
            while (iterator.hasNext()) {
                SensorInfo sensor = (SensorInfo) iterator.next();
                SensorItem item = new SensorItem();
                // The sensor's min value serves as the description key, so key 1234 is translated
                // as "@1234".
                Long desckey = sensor.getMinValue();
                String description;
                Long descid;
                if (textResolver != null && desckey != null) {
                    description = textResolver.translate((new StringBuilder()).append("@").append(desckey).toString());
                    descid = desckey.longValue();
                } else {
                    descid = null;
                    description = null;
                }
                item.sensorDesc = new ValueImpl(sensor.getName(), descid, description);
                Long unitkey = sensor.getMaxValue();
                // A unit is set only when both a key and a resolver exist; its text is the "@" key
                // itself.
                if (textResolver != null && unitkey != null)
                    item.unitDesc = new ValueImpl(
                            (new StringBuilder()).append("@").append(unitkey).toString(),
                            unitkey, textResolver.translate((new StringBuilder()).append("@").append(unitkey).toString()));
                item.sensorUuid = sensor.getUuid();
                array.put(item.toJson());
            }

            responder.onResponse(req, response, null);
        }
        // No path here changes status, so OK is always returned.
        return status;
    }

    /**
     * Looks up the sensor named by the payload's description text and responds with its values;
     * the payload must be a SensorItem.
     */
    public final ErrorCode readSensor(RequestMessage req) {
        ErrorCode status = ErrorCode.OK;
        boolean found = false;
        SensorSource source = vci.getSensors();
        // With no sensor list, found stays false and only the not-supported error is reported.
        if (source != null && source.getSensors() != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("uplink", PathJoiner.join("vci", "sensors"));
                JSONArray array = new JSONArray();
                response.put("sensor", array);
                SensorItem request = (SensorItem) req.payload;
                for (Iterator iterator = source.getSensors().iterator(); iterator.hasNext(); ) {
                    SensorInfo sensor = (SensorInfo) iterator.next();
                    String name = sensor.getName();
                    String text = request.sensorDesc.getText();
                    UUID uuid = sensor.getUuid();
                    // Matches by sensor name or by UUID string; the break below stops at the first
                    // match whether or not the read succeeds.
                    if (name.equals(text) || uuid != null && uuid.toString().equals(text)) {
                        found = true;
                        List values = sensor.readValues();
                        boolean sensorpresent = values != null && !values.isEmpty();
                        if (sensorpresent) {
                            // a single missing value makes the reading unusable
                            for (Iterator iterator1 = values.iterator(); iterator1.hasNext(); ) {
                                Number number = (Number) iterator1.next();
                                if (number == null) {
                                    sensorpresent = false;
                                    break;
                                }
                            }
                        }
                        // A null or empty list, or one with a null entry, gives a read error and
                        // no response.
                        if (!sensorpresent)
                            reportError(new RequestException(
                                            com.bosch.diax.controller.api.RequestException.ReqExCode.REQUEST_ERROR,
                                            (new StringBuilder()).append("Could not read sensor value ").append(name).toString()),
                                    req);
                        else {
                            Long desckey = sensor.getMinValue();
                            String description = textResolver == null || desckey == null ? null : textResolver
                                    .translate((new StringBuilder()).append("@").append(desckey).toString());
                            // The payload object itself is updated with the resolved texts, UUID
                            // and values, and is then serialized.
                            request.sensorDesc = new ValueImpl(name, desckey, description);
                            Long unitkey = sensor.getMaxValue();
                            if (textResolver != null && unitkey != null)
                                request.unitDesc = new ValueImpl(
                                        (new StringBuilder()).append("@").append(unitkey).toString(),
                                        unitkey, textResolver.translate((new StringBuilder()).append("@").append(unitkey).toString()));
                            request.sensorUuid = uuid;
                            request.values = values;

                            array.put(request.toJson());
                            responder.onResponse(req, response, null);
                        }
                        break;
                    }
                }
            } catch (VciException e) {
                // A VCI failure returns VCIERROR and, because found is reset, also reports the
                // not-supported error.
                status = ErrorCode.VCIERROR;
                reportError(e, req);
                found = false;
            }
        }
        if (!found)
            reportError(new RequestException(
                            com.bosch.diax.controller.api.RequestException.ReqExCode.REQUEST_ERROR,
                            "Requested sensor not supported by VCI"),
                    req);
        return status;
    }
}
