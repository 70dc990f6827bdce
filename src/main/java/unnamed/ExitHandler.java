/*
 * Finds an existing session by the second path segment, reinitialises it with an EXIT prompt whose
 * value is the last path segment, and enqueues it. For an unknown session it returns null, so the
 * router goes on to try later routes.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;

import java.util.List;

public class ExitHandler extends BaseRouteHandler
{

  public ExitHandler(UrlRouter router, DiagController ctrl) {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements)
  {
    results.clear();
    RequestMessage dn = router.findSession(elements[1]);
    if( dn != null )
    {
      PromptItem payload = new PromptItem();
      payload.value = elements[elements.length-1];
      payload.kind  = PromptItem.PromptType.EXIT;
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
