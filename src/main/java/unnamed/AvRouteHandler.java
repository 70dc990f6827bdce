/*
 * Queues a request for a single value of an ECU. The ECU name from args[2] and the value name from
 * args[4] go into an AvRequest, sent as an AV RequestMessage, and the caller gets the message id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class AvRouteHandler extends BaseRouteHandler {

    public AvRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/av/([a-zA-Z_0-9\\-]*)

        results.clear();

        String ecu = args[2];
        String valueName = args[4];

        AvRequest avValue = new AvRequest(ecu, valueName);
        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.AV, path, json, avValue);
        results.add(internalSession.id);

        requestContext.enqueue(internalSession, false);
        return results;
    }
}
