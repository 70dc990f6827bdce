/*
 * Re-issues a request against an existing session named by the second path segment. The session's
 * payload is kept unless it is a prompt item, and the message is reinitialised with the new URL
 * and enqueued again. An unknown session throws REQUEST_ERROR instead of returning null, so no
 * later route is tried.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class TempResourceHandler extends BaseRouteHandler
{

  public TempResourceHandler(UrlRouter router, DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();
    RequestMessage dn = router.findSession(elements[1]);
    if( dn == null )
    {
      throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "Unknown temporary resource");
    }
    else
    {
      BaseInfo payload = dn.payload;

      if( payload instanceof PromptItem ) payload = null;

      dn.init(url, payload);
      
      try {
        // Keep the resource id as UUID when it is one.
        dn.uuid = UUID.fromString(elements[1]);
      } catch( IllegalArgumentException iae) {
      }

      results.add(Integer.valueOf(dn.id));
      
      requestContext.enqueue(dn, false);
    } 

    return results;
  }
}
