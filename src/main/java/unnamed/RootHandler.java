/*
 * Responds at once instead of enqueueing. It builds a ROOT message and a JSON object of navigation
 * links, with uplink fixed to "/" and the status, vci, vin, avs and ecus paths built by
 * PathJoiner, then hands both to the responder. The returned list holds only the message id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class RootHandler extends BaseRouteHandler
{
  public RootHandler(UrlRouter router, DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();

    RequestMessage dn = new RequestMessage(RequestMessage.NodeType.ROOT, url, json, null);
    JSONObject linkz = new JSONObject();

    linkz.put("uplink", "/");

    String linz = PathJoiner.join("status");
    linkz.put("statuslink", linz);
    linz = PathJoiner.join("vci");
    linkz.put("vcilink", linz);
    linz = PathJoiner.join("vin");
    linkz.put("vinlink", linz);
    linz = PathJoiner.join("avs");
    linkz.put("avslink", linz);
    linz = PathJoiner.join("ecus");
    linkz.put("link", linz);
    requestContext.responder.onResponse(dn, linkz, null); 

    results.add(Integer.valueOf(dn.id));
    
    return results;
  }
}
