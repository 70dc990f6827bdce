/*
 * Reinitialises an existing session with a SELECTION prompt and enqueues it. The prompt value is
 * the last three path segments rejoined with slashes, so segments ending in a, b, c give "a/b/c".
 * With three or fewer segments, or an unknown session, it returns null so the router tries later
 * routes.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;

import java.util.List;

public class SelectionHandler extends BaseRouteHandler
{
  public SelectionHandler( UrlRouter router, DiagController ctrl)
  {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements)
  {
    String val;

    results.clear();
    RequestMessage dn = router.findSession(elements[1]);
    if( elements.length > 3 && dn != null )
    {
      PromptItem payload = new PromptItem();
      val = elements[elements.length-3] +
        "/" +
        elements[elements.length-2] +
        "/" +
        elements[elements.length-1];
      payload.value = val;
      payload.kind = PromptItem.PromptType.SELECTION;
      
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
