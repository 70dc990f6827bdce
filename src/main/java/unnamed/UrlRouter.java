/*
 * Maps request paths to handlers and keeps a store of request sessions keyed by UUID. The
 * constructor pairs each regex with a handler that shares this router and the DiagController.
 * route() hands the full list to UrlRoute.route for matching and dispatch. putSession adds,
 * replaces or drops sessions and prunes ones older than 100000 ms.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;
import com.bosch.diax.json.JSONObject;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class UrlRouter {

    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Maps UUID keys to RequestMessage values. putSession never stores a null value, so the
     * timestamp read during pruning always finds an object.
     */
    private HashMap sessions = new HashMap();
    /**
     * Each pattern is anchored with ^ and $ and must match the whole path, so /ecu/X/avs matches
     * the avs route but not the bare /ecu/X route.
     */
    private List routes = new ArrayList();

    public UrlRouter(DiagController handler) {
        // The UUID patterns accept only lowercase hex in 8-4-4-4-12 groups, so an upper-case id
        // matches none of them.
        routes.add(new UrlRoute("^/av/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$", new AvByUuidListHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/av/([a-zA-Z_0-9\\-]*)$", new AvRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/avgroup$", new AvGroupRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecus$", new EcuListRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$", new TempResourceHandler(this, handler)));
        routes.add(new UrlRoute("^/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/interactionexit/.*$", new ExitHandler(this, handler)));
        routes.add(new UrlRoute("^/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/selection/.*$", new SelectionHandler(this, handler)));
        routes.add(new UrlRoute("^/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}/input/group/([a-zA-Z_0-9\\-]*)/coding/.*$", new InputHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/identification$", new IdentificationRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/dtcs$", new DtcListRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/dtc/([a-zA-Z_0-9\\-]*)$", new DtcRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/avs$", new AvListRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/avs/([a-zA-Z_0-9\\-]+)$", new AvGroupListRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/functiontests$", new FunctionTestListRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/adjustments$", new AdjustmentListRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/specialfunctions$", new SpecialFuncsHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/acts$", new ActuatorListRouteHandler(this, handler)));
        // One handler class serves three sequence paths, each with its own instance. The paths
        // differ only in the segment before the item name.
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/adjustments/([a-zA-Z_0-9\\-]*)$", new SequenceRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/functiontests/([a-zA-Z_0-9\\-]*)$", new SequenceRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/specialfunctions/([a-zA-Z_0-9\\-]*)$", new SequenceRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/acts/([a-zA-Z_0-9\\-]*)$", new ActuatorRouteHandler(this, handler)));
        // Two patterns, with and without a trailing segment, share ServiceRouteHandler. The [0-9]*
        // group also matches an empty segment, which that handler's integer parse rejects.
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/service/([a-zA-Z_0-9\\-]*)/([a-zA-Z_0-9\\-]*)/([0-9]*)/([a-zA-Z_0-9\\-]*)$", new ServiceRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)/service/([a-zA-Z_0-9\\-]*)/([a-zA-Z_0-9\\-]*)/([0-9]*)$", new ServiceRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/ecu/([a-zA-Z_0-9\\-]*)$", new EcuFeaturesRouteHandler(this, handler)));
        routes.add(new UrlRoute("^/avs$", new AvUuidListHandler(this, handler)));
        routes.add(new UrlRoute("^/vci$", new VciHandler(this, handler)));
        routes.add(new UrlRoute("^/vci/sensors$", new SensorsHandler(this, handler)));
        routes.add(new UrlRoute("^/vci/sensor/([a-zA-Z_0-9\\-]*)$", new SensorHandler(this, handler)));
        routes.add(new UrlRoute("^/sensor/([a-zA-Z_0-9\\-]*)$", new AvByUuidHandler(this, handler)));
        routes.add(new UrlRoute("^/vin$", new VinHandler(this, handler)));
        routes.add(new UrlRoute("^/status$", new StatusHandler(this, handler)));
        routes.add(new UrlRoute("^/$", new RootHandler(this, handler)));
    }

    /**
     * RequestException and UrlDecodeException from UrlRoute.route pass straight through to the
     * caller.
     */
    public final List route(String url, JSONObject json, int method) throws RequestException, UrlDecodeException {
        log.debug("Decoding URL: {}", url);
        return UrlRoute.route(routes, url, json, method);
    }

    /**
     * Returns null both for an unknown id and for a string UUID.fromString rejects, because the
     * IllegalArgumentException is swallowed.
     */
    protected final RequestMessage findSession(String sessionId) {
        RequestMessage internalSession = null;
        try {
            UUID uuid = UUID.fromString(sessionId);
            internalSession = (RequestMessage) sessions.get(uuid);
        } catch (IllegalArgumentException e) {
        }
        return internalSession;
    }

    /**
     * A null session removes sessionId and skips pruning. A non-null session triggers pruning
     * first and is then stored under sessionId.
     */
    public final void putSession(UUID sessionId, RequestMessage internalSession) {
        if (internalSession != null) {
            // check for potentially outdated sessions
            long now = System.currentTimeMillis();
            // Stale ids are collected first and removed in a second pass, because removing from
            // the HashMap during keySet iteration would throw ConcurrentModificationException.
            ArrayList toRemove = new ArrayList();
            Iterator iterator = sessions.keySet().iterator();
            while (iterator.hasNext()) {
                UUID oldSessionId = (UUID) iterator.next();
                // Stale means more than 100000 ms old. With now at 250000, a timestamp of 100000
                // gives 150000 and is removed, while 160000 gives 90000 and stays.
                if (now - ((RequestMessage) sessions.get(oldSessionId)).timestamp > 100000L) {
                    toRemove.add(oldSessionId);
                }
            }

            // remove old sessions
            iterator = toRemove.iterator();
            while (iterator.hasNext()) {
                sessions.remove((UUID) iterator.next());
            }

            sessions.put(sessionId, internalSession);
        } else {
            sessions.remove(sessionId);
        }
    }
}
