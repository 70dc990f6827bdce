/*
 * Queues a SEQUENCE request for one named adjustment, function test or special function. It wraps
 * the ECU name and two further arguments in an EcuItem and returns the message id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class SequenceRouteHandler extends BaseRouteHandler {

    public SequenceRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/adjustments/([a-zA-Z_0-9\\-]*)
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/functiontests/([a-zA-Z_0-9\\-]*)

        results.clear();

        String ecu = args[2];
        // Needs at least five args. args[4] becomes the name and args[3] the subject of the
        // EcuItem.
        String actName = args[4];
        String actSubject = args[3];

        EcuItem ecuItem = new EcuItem(ecu, actName, actSubject);
        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.SEQUENCE, path, json, ecuItem);

        results.add(internalSession.id);
        requestContext.enqueue(internalSession, false);

        return results;
    }
}
