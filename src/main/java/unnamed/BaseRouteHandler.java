/*
 * Supplies the router, DiagController and result list that every concrete RouteHandler shown here
 * relies on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRouteHandler implements RouteHandler {
    
    protected UrlRouter router;
    protected DiagController requestContext;
    /**
     * Handlers clear and refill this one list on each call and return it, so its contents last
     * only until the next call on the same handler.
     */
    protected List results;

    public BaseRouteHandler(UrlRouter router, DiagController requestContext)
    {
        this.router = router;
        this.requestContext = requestContext;

        results = new ArrayList();
    }
}
