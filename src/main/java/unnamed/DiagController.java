/*
 * Central hub that owns the request queue, the settings, the error log and the three states of the
 * diagnostic state machine (VCI connect, VIN detect, ECU). Callers turn a URL into request
 * messages through the router and get the answer from the data store. Meanwhile the states pull
 * those messages with takeRequest and report results or errors back through the same data store.
 * One lock guards the pending-name set, the error list and the status snapshot. Settings arrive as
 * properties and are copied into fields the states read. getStatus drains the error list and the
 * captured console output, so each call reports only what happened since the previous one.
 */
package unnamed;

import com.bosch.diax.controller.api.IVciFactory;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DiagController
{

    /**
     * Used by the VCI connect state to create the VCI; when it is null, only vciType 1 yields a
     * VCI.
     */
    public IVciFactory vciFactory;
    /**
     * Passed to the factory; the value 1 also selects the built-in dummy VCI when the factory
     * returns none.
     */
    public int vciType;
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Construction time; getStatus reports the ECU state's first entry relative to it.
     */
    private long startTime;
    private ReentrantLock lock;
    /**
     * Names of requests still in the queue, so enqueue can skip a duplicate until takeRequest
     * removes the name.
     */
    private HashSet pendingIds;
    /**
     * Raw copy of the last loaded properties, shown by getStatus; cleared on each load.
     */
    HashMap settings;
    Settings connection;
    /**
     * Recent errors for getStatus, capped in reportError and emptied by each getStatus call.
     */
    private ArrayList exceptions;
    VciConnectState vciState;
    VinDetectState vinState;
    PriorityBlockingQueue requests;
    EcuState ecuState;
    UrlRouter urlResolver;
    public DataStore responder;
    /**
     * Defaults are set in the constructor and changed by applySetting; the states read them to
     * choose the next state, to decide whether to connect or disconnect the VCI, and to build the
     * OBD access.
     */
    boolean obdiiUsage;
    boolean vciControl;
    String obdiiScanOrder;

    public DiagController(Settings connection, Lifecycle lifecycle)
    {
        this.connection = connection;
        startTime = System.currentTimeMillis();
        settings = new HashMap();
        exceptions = new ArrayList();
        lock = new ReentrantLock();
        // Built in this order because the data store takes the router and each state takes the
        // data store.
        urlResolver = new UrlRouter(this);
        responder = new DataStore(lifecycle, urlResolver);
        // 1000 is only the initial capacity; a PriorityBlockingQueue grows as needed.
        requests = new PriorityBlockingQueue(1000);
        pendingIds = new HashSet();
        vciState = new VciConnectState(this, responder);
        vinState = new VinDetectState(this, responder);
        ecuState = new EcuState(this, responder);
        // Sets the data store's connected flag; the scanuuid setting can switch it off later.
        ecuState.setEnabled(true);
        obdiiUsage = true;
        vciControl = true;
        // Default scan order, marked with a star in getStatus wherever it appears in the
        // obdiiscanorder setting.
        obdiiScanOrder = "CAN_ISO_15765_OBD_II";
    }

    /**
     * Routes the URL into request messages and hands them to the data store together with the
     * timeout to obtain the answer. An undecodable URL, or one that yields no messages, becomes a
     * REQUEST_ERROR, and the decode detail is dropped.
     */
    public final JSONObject requestUrl(String url, JSONObject body, long timeout) throws RequestException
    {
        List<RequestMessage> nodes;
        try
        {
            nodes = urlResolver.route(url, body, 0);
        }
        catch (UrlDecodeException e)
        {
            throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "Invalid URL");
        }
        if (nodes.size() <= 0)
        {
            throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "Invalid url: " + url);
        } else
        {
            return responder.waitForResponse(nodes, url, timeout);
        }
    }

    /**
     * Waits at most 100 ms for the highest-priority request and returns null on timeout. Removing
     * the name lets a request of that name be queued again. The timestamp marks when the request
     * was taken, not when it was queued.
     */
    public final RequestMessage takeRequest() throws InterruptedException
    {
        RequestMessage request = (RequestMessage)requests.poll(100L, TimeUnit.MILLISECONDS);
        if (request != null)
        {
            try
            {
                lock.lock();
                pendingIds.remove(request.name);
            }
            finally
            {
                lock.unlock();
            }
            request.timestamp = System.currentTimeMillis();
        }
        return request;
    }

    /**
     * Applies one property by exact, case-sensitive key; unknown keys are ignored. For the boolean
     * keys only the exact string "false" disables, so "False", "no" or null all enable; for
     * example obdiiusage=False leaves OBD-II use on.
     */
    public final void applySetting(String key, String value)
    {
        if ("fixedvin".equals(key))
        {
            vinState.configuredVin = value;
        }
        if ("scanuuid".equals(key))
        {
            if ("false".equals(value))
            {
                ecuState.setEnabled(false);
            } else
            {
                ecuState.setEnabled(true);
            }
        }
        if ("obdiiusage".equals(key))
        {
            if ("false".equals(value))
            {
                obdiiUsage = false;
            } else
            {
                obdiiUsage = true;
            }
        }
        if ("obdiiscanorder".equals(key))
        {
            obdiiScanOrder = value;
        }
        if ("vcicontrol".equals(key))
        {
            if ("false".equals(value))
            {
                vciControl = false;
            } else
            {
                vciControl = true;
            }
        }
        if ("country".equals(key))
        {
            // The country value becomes the data store's current session.
            responder.currentSession = value;
        }
        if ("identifyoneachconnect".equals(key))
        {
            if ("false".equals(value))
            {
                ecuState.identifyOnConnect = false;
            } else
            {
                ecuState.identifyOnConnect = true;
            }
        }
        if ("resolveuuids".equals(key))
        {
            if ("false".equals(value))
            {
                ecuState.resolveUuids = false;
            } else
            {
                ecuState.resolveUuids = true;
            }
        }
        if ("resolveecus".equals(key))
        {
            if ("false".equals(value))
            {
                ecuState.resolveEcus = false;
                return;
            }
            ecuState.resolveEcus = true;
        }
    }

    /**
     * Replaces the stored copy of the properties and applies each one. Fields already set by
     * applySetting are not reset, so a key missing from the new properties keeps its earlier
     * effect.
     */
    public final void loadSettings(Properties properties)
    {
        settings.clear();
        String key;
        String value;
        // applySetting sits in the loop's update clause, so it runs after the body has read and
        // stored each key.
        for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext(); applySetting(key, value))
        {
            key = (String)iterator.next();
            value = properties.getProperty(key);
            settings.put(key, value);
        }

    }

    /**
     * Logs the error and, when there is a request, answers it. A request with a parent is answered
     * with a null error, so the failure stays only in the error log.
     */
    public final void reportError(RequestMessage request, Exception error)
    {
        try
        {
            lock.lock();
            // Removing before adding caps the list at 51: at 51 entries the oldest is dropped and
            // the new one brings it back to 51.
            if (exceptions.size() > 50)
            {
                exceptions.remove(0);
            }
            exceptions.add(error);
        }
        finally
        {
            lock.unlock();
        }
        if (request != null)
        {
            if (request.parent != null)
            {
                error = null;
            }
            responder.onResponse(request, null, error);
        }
    }

    /**
     * Queues the request unless one of the same name is pending. force queues it anyway, and the
     * name then leaves the pending set as soon as the first copy is taken.
     */
    public final void enqueue(RequestMessage request, boolean force)
    {
        if (force || !pendingIds.contains(request.name))
        {
            try
            {
                lock.lock();
                pendingIds.add(request.name);
                requests.add(request);
            }
            catch (IllegalStateException e)
            {
                logger.debug(e.getMessage());
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    /**
     * Builds a status snapshot under the lock: the VCI device name (empty when there is no VCI or
     * its info fails), the pending flag, the settings, the link, progress, timers and the logged
     * errors with stack traces. The console text is read and reset after the lock is released.
     */
    public final JSONObject getStatus()
    {
        JSONObject status = new JSONObject();
        status.put("uplink", "/");
        JSONArray exceptionList = new JSONArray();
        try
        {
            String vciName;
            boolean idle;
            lock.lock();
            Vci vci = vciState.vci;
            if (vci == null)
            {
                vciName = "";
            } else
            {
                try
                {
                    vciName = vci.getDeviceInfo().deviceName;
                }
                catch (VciException e)
                {
                    vciName = "";
                }
            }
            // The data store's pending flag is what gets reported as idle.
            idle = responder.pending.get();
            JSONObject properties = new JSONObject();
            for (Iterator iterator = settings.keySet().iterator(); iterator.hasNext();)
            {
                String key = (String)iterator.next();
                if ("obdiiscanorder".equals(key))
                {
                    String scanOrder = (String)settings.get(key);
                    // Marks the active scan order inside the configured value; for "X,Y" with Y
                    // active it shows "X,Y*".
                    properties.put(key, scanOrder.replace(obdiiScanOrder, obdiiScanOrder + "*"));
                    status.put("obdiiscanorder", obdiiScanOrder);
                } else
                if (!"dbkey".equals(key))
                {
                    properties.put(key, settings.get(key));
                } else
                {
                    // The dbkey value is replaced by a mask in the output.
                    properties.put(key, "****");
                }
            }

            String dataPath = (String)settings.get("dbdatapath");
            if (dataPath != null)
            {
                status.put("dbdatapath", new File(dataPath).getAbsolutePath().toString());
            }
            status.put("properties", properties);
            status.put("modelversion", "1.2.43");
            status.put("idle", Boolean.toString(idle));
            status.put("vci", vciName);
            status.put("link", ecuState.getLink());
            status.put("progress", responder.getInteger("progress"));
            JSONArray timers = new JSONArray();
            long ecuStartTime = ecuState.startTime;
            // The first timer is the ECU state's first entry relative to construction: constructed
            // at 1000 ms and entered at 4500 ms gives 3500, and 0 means the ECU state was never
            // entered. The second timer is how long that entry took.
            timers.put(ecuStartTime > 0L ? ecuStartTime - startTime : ecuStartTime);
            timers.put(ecuState.connectTime);
            status.put("timers", timers);
            for (Iterator iterator = exceptions.iterator(); iterator.hasNext();)
            {
                Exception exception = (Exception)iterator.next();
                JSONObject exceptionJson = new JSONObject();
                exceptionJson.put("text", exception.toString());
                ByteArrayOutputStream traceBuffer = new ByteArrayOutputStream();
                PrintStream traceStream = new PrintStream(traceBuffer);
                exception.printStackTrace(traceStream);
                exceptionJson.put("trace", traceBuffer.toString());
                traceStream.close();
                exceptionList.put(exceptionJson);
            }

            status.put("exceptions", exceptionList);
            // Clearing after reporting means each error appears in exactly one status.
            exceptions.clear();
        }
        finally
        {
            lock.unlock();
        }
        status.put("console", CapturedOutput.getInstance().buffer.toString());
        CapturedOutput.getInstance().buffer.reset();
        return status;
    }

    /** The state the engine starts in and falls back to: connecting the VCI. */
    public final State getStartState()
    {
        return vciState;
    }

    /**
     * Serves the OBD-II ECU ("OBDII") and the VIN detection from the given OBD text database, as
     * DatabaseLoader does, here with no OEM databases; texts resolves its "@" references.
     */
    public final void attachObdDatabase(DtcDatabase database, Settings texts) throws LookupException
    {
        // The text settings replace the connection settings for later lookups.
        connection = texts;
        ObdAccess obdAccess = new ObdAccess(this, database, obdiiScanOrder, responder);
        vinState.obdAccess = obdAccess;
        ecuState.ecuDatabase = obdAccess;
        // EcuState.enter registers the OBDII entry only when this map exists, so an empty map is
        // created if no databases were attached.
        if (ecuState.ecusByDatabase == null)
            ecuState.ecusByDatabase = new HashMap();
    }
}
