/*
 * Enqueues a SPECIALFUNCLIST request whose payload is a BaseInfo built from the third path
 * segment, and returns the message id. That segment is passed on as the AV UUID string without
 * being parsed or validated.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class SpecialFuncsHandler extends BaseRouteHandler
{


  public SpecialFuncsHandler(UrlRouter router,  DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();

    String avUuid = elements[2];
    BaseInfo payload_sp = new BaseInfo(avUuid);
        
    RequestMessage dn = new RequestMessage(RequestMessage.NodeType.SPECIALFUNCLIST, url, json, payload_sp); 
    results.add(Integer.valueOf(dn.id));
    requestContext.enqueue(dn, false);
    
    return results;
  }

}
