/*
 * Answers synchronously. It builds a STATUS message, passes it with the context's current status
 * straight to the responder without enqueueing, then returns the message id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class StatusHandler extends BaseRouteHandler {
  public StatusHandler(UrlRouter router, DiagController controller) {
    super(router, controller);
  }

  @Override
  public final List<Integer> handle(int id, String url, JSONObject body, String[] parts)
      throws RequestException {
    results.clear();

    RequestMessage dn = new RequestMessage(RequestMessage.NodeType.STATUS, url, body, null);
    requestContext.responder.onResponse(dn, requestContext.getStatus(), null);
    results.add(Integer.valueOf(dn.id));

    return results;
  }
}
