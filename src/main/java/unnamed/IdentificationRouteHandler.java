/*
 * Queues an INFORMATIVEIDENT request for an ECU. Unlike the sibling list handlers, it wraps the
 * ECU name in a PlainItem rather than a BaseInfo, and it returns the message id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class IdentificationRouteHandler extends BaseRouteHandler {

    public IdentificationRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/identification
        
        results.clear();
        
        // args needs at least three entries, or this throws ArrayIndexOutOfBoundsException.
        String ecu = args[2];
        PlainItem stringValue = new PlainItem(ecu);

        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.INFORMATIVEIDENT, path, json, stringValue);
        results.add(internalSession.id);

        requestContext.enqueue(internalSession, false);

        return results;
    }
}
