/*
 * Enqueues a VIN request and returns its id, but only when OBDII usage is enabled on the request
 * context. Otherwise it throws REQUEST_ERROR before any message is created.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class VinHandler extends BaseRouteHandler
{
  public VinHandler(UrlRouter router, DiagController ctrl)
  {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements)
      throws RequestException
  {
    results.clear();

    if( requestContext.obdiiUsage == false )
    {
      throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "OBDII is disabled");
    }

    RequestMessage dn = new RequestMessage(RequestMessage.NodeType.VIN, url, json, null);
    results.add(Integer.valueOf(dn.id));

    requestContext.enqueue(dn, false);

    return results;
  }
}
