/*
 * Queues a request for a single fault code of an ECU. The code from args[4] is carried in the
 * description field of a BaseInfo named after the ECU, and the DTC message id is returned.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class DtcRouteHandler extends BaseRouteHandler {

    public DtcRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/dtc/([a-zA-Z_0-9\\-]*)

        results.clear();

        String ecu = args[2];
        String code = args[4];

        BaseInfo namedItem = new BaseInfo(ecu);
        // The code has no field of its own in BaseInfo, so whatever processes the DTC message
        // reads it from description.
        namedItem.description = code;

        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.DTC, path, json, namedItem);
        results.add(internalSession.id);

        requestContext.enqueue(internalSession, false);

        return results;
    }
}
