/*
 * Contract for route handlers, which take the request data and return a list of results.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public interface RouteHandler
{
    public List handle(int reqPath, String path, JSONObject json, String[] groups) throws RequestException;
}
