/*
 * Queues a SERVICE request built from the ECU name, a service id, another value, an integer and
 * any trailing arguments. It returns the message id; malformed input yields an empty list and
 * nothing is queued.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class ServiceRouteHandler extends BaseRouteHandler {

    public ServiceRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/service/([a-zA-Z_0-9\\-]*)/([a-zA-Z_0-9\\-]*)/([0-9]*)/([a-zA-Z_0-9\\-]*)
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/service/([a-zA-Z_0-9\\-]*)/([a-zA-Z_0-9\\-]*)/([0-9]*)

        results.clear();

        // With fewer than seven args the integer at index 6 is missing, so the cleared, empty list
        // is returned.
        if (args.length < 7) {
            return results;
        }

        try {
            String ecu = args[2];
            String serviceId = args[4];
            String valueX = args[5];
            // An empty, non-numeric or out-of-int-range value, such as 99999999999, throws
            // NumberFormatException. The empty catch leaves results empty.
            int valueR = Integer.parseInt(args[6]);
            String[] suffix;
            if (args.length >= 8) {
                // Everything from index 7 on becomes the suffix. Nine args give a suffix of
                // args[7] and args[8]; exactly seven give an empty one.
                suffix = new String[args.length - 7];
                System.arraycopy(args, 7, suffix, 0, suffix.length);
            } else {
                 suffix = new String[0];
            }
          
            ServiceData serviceRequest = new ServiceData(ecu, serviceId, valueX, valueR, suffix);
            RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.SERVICE, path, json, serviceRequest);
            results.add(internalSession.id);

            requestContext.enqueue(internalSession, false);
        } catch (NumberFormatException e) {
        }
        return results;
    }

}
