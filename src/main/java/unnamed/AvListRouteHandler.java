/*
 * Handles the ECU value-list route: it wraps the ECU name in a BaseInfo and queues an AVLIST
 * RequestMessage on the DiagController, returning that message's id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class AvListRouteHandler extends BaseRouteHandler {

    public AvListRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/avs
        
        results.clear();
        
        // args needs at least three entries, or an ArrayIndexOutOfBoundsException is thrown first.
        String ecu = args[2];
        BaseInfo namedItem = new BaseInfo(ecu);

        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.AVLIST, path, json, namedItem);
        results.add(internalSession.id);

        requestContext.enqueue(internalSession, false);

        return results;
    }
}
