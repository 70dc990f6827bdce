/*
 * Enqueues a SENSOR request whose payload describes the sensor named by the fourth path segment,
 * wrapped in a ValueImpl whose other two arguments are null. It returns the new message id and
 * ignores the incoming id.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class SensorHandler extends BaseRouteHandler
{

  public SensorHandler(UrlRouter router, DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int id, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();
    SensorItem payload = new SensorItem();

    payload.sensorDesc = new ValueImpl(elements[3], null, null);
    RequestMessage dn = new RequestMessage(RequestMessage.NodeType.SENSOR, url, json, payload);
    results.add(Integer.valueOf(dn.id));
    
    requestContext.enqueue(dn, false);
    
    return results;
  }
}
