package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;
import com.bosch.diax.json.JSONObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class defines a URL and the handler to process it. 
 *
 */
public class UrlRoute {
  private Pattern pattern;
  private RouteHandler handler;
  
  /**
   * Define a new URL handler
   * @param regex the regex selected when routing
   * @param h the handler that will treat the selected action.
   */
  protected UrlRoute(String regex, RouteHandler h) {
    super();
    pattern = Pattern.compile(regex);
    handler = h;
  }

  /**
   * Perform the routing for this request. All the data is in the arguments
   *
   * @param handlers
   *             the routes to try in order
   * @param url
   *             The Action URI
   * @param json
   *            any data posted to action
   * @param id
   *            the id passed on to the handler
   * @return The result of the first handler that accepted the URL
   * @throws RequestException
   *             Pass up the Request Exception
   * @throws UrlDecodeException
   *             error if no ActionUri was matched
   */
  static List<Integer> route(List<UrlRoute> handlers, String url, JSONObject json, int id) throws RequestException, UrlDecodeException {
    // Order matters: the first handler returning non-null wins.
    for (UrlRoute h: handlers) {
      List<Integer> result = null;
      Matcher m = h.pattern.matcher(url);
      // find() matches anywhere in the URL, and only the matched part is split.
      if (m.find()){
        // A leading slash gives an empty first element, so "/a/b" splits into ["", "a", "b"].
        String[] ms = m.group().split("\\/");
        result = h.handler.handle(id, url, json, ms);
      }
      // Null means the handler declined. An empty list still counts as a result.
      if (result != null) {
        return result;
      }
    }
    
    // Thrown when no pattern matched or every matching handler declined.
    throw new UrlDecodeException(url);
  }
}
