/*
 * Queues an ECULIST request with no payload item, since the ECU-list route carries no parameters.
 * It returns the message id in the shared results list.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class EcuListRouteHandler extends BaseRouteHandler {

    public EcuListRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecus

        results.clear();
        
        // args is never read, so this handler works with whatever array the caller passes.
        RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.ECULIST, path, json, null);
        results.add(internalSession.id);
        requestContext.enqueue(internalSession, false);
        return results;
    }
}
