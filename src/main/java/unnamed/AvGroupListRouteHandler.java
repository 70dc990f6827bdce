/*
 * Queues an AVGROUPLIST request for one named group of an ECU. The ECU and group names go into an
 * AvGroupRequest, and the new message id is returned.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class AvGroupListRouteHandler extends BaseRouteHandler {

    public AvGroupListRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/avs/([a-zA-Z_0-9\\-]+)

        results.clear();

        String ecu = args[2];
        // args needs at least five entries. The route pattern uses + for the group, so an empty
        // group name never reaches this handler.
        String group = args[4];

        AvGroupRequest namedItem = new AvGroupRequest(ecu, group);

        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.AVGROUPLIST, path, json, namedItem);
        results.add(internalSession.id);

        requestContext.enqueue(internalSession, false);

        return results;
    }
}
