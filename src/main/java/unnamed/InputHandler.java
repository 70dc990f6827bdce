/*
 * Answers an INPUT prompt on an existing session. The value comes from the "input" field of the
 * JSON body, and the label and hint from the fifth and seventh path segments. With seven or fewer
 * segments, or an unknown session, it returns null and routing moves on.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;

import java.util.List;

public class InputHandler extends BaseRouteHandler
{

  public InputHandler(UrlRouter router, DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements)
  {
    results.clear();
    RequestMessage dn = router.findSession(elements[1]);
    if( elements.length > 6 && dn != null)
    {
      PromptDetail payload = new PromptDetail();
      payload.value = json.getString("input");
      payload.kind  = PromptItem.PromptType.INPUT;
      payload.label = elements[4];
      payload.hint  = elements[6];
      dn.init(url, payload);
      
      results.add(Integer.valueOf(dn.id));
      requestContext.enqueue(dn, false);
    }
    else
    {
      return null;
    }
    
    return results;
  }

}
