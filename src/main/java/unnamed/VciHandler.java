/*
 * Enqueues a VCI request message with no payload and returns a one-element list with its id. The
 * path segments and the incoming id are not used.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class VciHandler extends BaseRouteHandler
{

  public VciHandler(UrlRouter router, DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();
    RequestMessage dn = new RequestMessage(RequestMessage.NodeType.VCI, url, json, null);
    results.add(Integer.valueOf(dn.id));

    requestContext.enqueue(dn, false);

    return results;
  }
}
