/*
 * Queues a request for one actuator. The ECU name and two further arguments go into an EcuItem,
 * which travels in an ACTUATOR RequestMessage to the DiagController, and the caller receives the
 * message id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class ActuatorRouteHandler extends BaseRouteHandler {

    public ActuatorRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/acts/([a-zA-Z_0-9\\-]*)

        results.clear();

        String ecu = args[2];
        String actName = args[4];
        // args[4] is passed as the name and args[3] as the subject, so args needs at least five
        // entries.
        String actSubject = args[3];

        EcuItem ecuItem = new EcuItem(ecu, actName, actSubject);
        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.ACTUATOR, path, json, ecuItem);

        results.add(internalSession.id);
        requestContext.enqueue(internalSession, false);

        return results;
    }
}
