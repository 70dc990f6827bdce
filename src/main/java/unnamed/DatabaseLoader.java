/*
 * Loads the diagnostic databases once, then steps a state machine on every call. On the first call
 * it opens the OBD-II database if that is enabled, opens each listed database and records its ECU
 * list per label in the ECU state. When the responder is connected, it also merges the UUIDs of
 * each ECU's variant steps into the ECU state's job sets. It then enters the VCI state; every
 * call, the first included, executes the active state, returns its timeout and moves on when
 * execute returns a different state.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DatabaseLoader {
    private ResourceHolder dbProvider;
    public DiagController context;
    public List databases;
    public ObdAccess database;
    /**
     * UUIDs found in the latest database scan; the set is cleared before each scan.
     */
    private HashSet uuids;
    /**
     * State currently entered; it is null until the first initDatabases call, which takes null as
     * the cue to load the databases.
     */
    public State activeDb;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public DatabaseLoader(Settings ctxt, ResourceHolder prov, Lifecycle opt) {
        dbProvider = prov;
        databases = new ArrayList();
        uuids = new HashSet();
        context = new DiagController(ctxt, opt);
    }

    /**
     * Returns the timeout of the state that was active when execute ran, read before any switch,
     * so after a transition the value belongs to the old state.
     */
    public final long initDatabases() throws InterruptedException, InitException {
        long loadresult = 0L;
        if (activeDb == null) {
            log.info("Initializing databases");
            try {
                // The OBD-II database is opened only when enabled. Lookup and IO errors
                // become InitException.
                if (context.obdiiUsage) {
                    DataSource contextlookup = dbProvider.getContext();
                    database = new ObdAccess(context, contextlookup.open(),
                            context.obdiiScanOrder, context.responder);
                    // The same ObdAccess is handed to both the VIN and ECU state, so they query
                    // one database.
                    context.vinState.obdAccess = database;
                    context.ecuState.ecuDatabase = database;
                }
            } catch (LookupException e) {
                throw new InitException(e);
            } catch (IOException e) {
                throw new InitException(e);
            }
            try {
                HashMap ecus = new HashMap();
                DataSource lookup = dbProvider.getContext();
                List dblabels = lookup.list();
                if (dblabels.size() == 0)
                    log.info("No database files provided for OEM diagnostics!");
                // UUIDs from any earlier scan are dropped so the set reflects only this run.
                uuids.clear();
                // Labels that fail to open or decode are collected here and taken off the label
                // list after the loop.
                ArrayList removelabels = new ArrayList();
                for (Iterator iterator = dblabels.iterator(); iterator.hasNext(); ) {
                    String label = (String) iterator.next();
                    log.info("Scanning database {}", label);
                    DataSession session = lookup.find(label);
                    // When the lookup returns a filter for the responder's current session, it is
                    // passed to ModelDatabase; without one the plain constructor is used.
                    CodeFilter filter = lookup.lookup(context.responder.currentSession);
                    ModelDatabase db;
                    try {
                        if (filter == null)
                            db = new ModelDatabase(session);
                        else
                            db = new ModelDatabase(session, filter);
                    } catch (DdoException e) {
                        removelabels.add(label);
                        log.warn("Skipping database {} due to version mismatch", label);
                        continue;
                    }
                    try {
                        List dbecus = db.connection.listByRange(db.factory);
                        DataProvider ddo;
                        String name;
                        for (Iterator itr1 = dbecus.iterator(); itr1.hasNext(); ) {
                            ddo = (DataProvider) itr1.next();
                            name = ddo.getName();
                            // The same label-to-list pair is stored again for each ECU, so a
                            // database with no ECUs gets no entry in the map.
                            ecus.put(label, dbecus);
                            // Without a connection the UUID scan is skipped, but the ECU lists are
                            // still recorded.
                            if (!context.responder.connected)
                                continue;
                            log.info("Scanning ECU {} for UUIDs", name);
                            Iterator itr2 = ddo.getSettings().attributes.entrySet().iterator();
                            Map.Entry ecuvar;
                            while (itr2.hasNext()) {
                                ecuvar = (Map.Entry) itr2.next();
                                String var = (String) ecuvar.getKey();
                                DdoEntryList steps = (DdoEntryList) ecuvar.getValue();
                                Iterator itr3 = steps.entries.iterator();
                                while (itr3.hasNext()) {
                                    DdoIdentifiedStep step = (DdoIdentifiedStep) itr3.next();
                                    // Only steps that resolve to a linked entity for this variant
                                    // contribute a UUID.
                                    DdoEntity comParam = ddo.findLink(var, step.name);
                                    if (comParam != null) {
                                        UUID uuid = step.actuatorId;
                                        log.debug("Found UUID {} in variant {} ", uuid, var);
                                        uuids.add(uuid);
                                        String paramIdent = comParam.name;
                                        // Reuses the request already known for this UUID when both
                                        // ECU name and parameter name match. Otherwise a new one
                                        // is made, with a name resolved through the connection and
                                        // an empty tag string.
                                        Set vs = context.ecuState.getJobs(uuid);
                                        AvRequest av = null;
                                        Iterator itr4 = vs.iterator();
                                        while (itr4.hasNext()) {
                                            AvRequest a = (AvRequest) itr4.next();
                                            if (name.equals(a.ecuId) && paramIdent.equals(a.getNameText())) {
                                                av = a;
                                                break;
                                            }
                                        }
                                        if (av == null) {
                                            ValueImpl et = new ValueImpl(context.connection, ddo, paramIdent);
                                            av = new AvRequest(name, paramIdent);
                                            av.name = et;
                                            av.variantTags = "";
                                        }
                                        if (comParam instanceof DdoNamedStep) {
                                            String stepType = ((DdoNamedStep) comParam).type;
                                            if (stepType != null && stepType.length() > 0)
                                                av.unit = new ValueImpl(context.connection, ddo, stepType);
                                        }
                                        // Tags grow one variant at a time, for example "" then
                                        // "@V1@" then "@V1@@V2@", and a variant already listed is
                                        // not appended again.
                                        av.uuid = uuid;
                                        // variant tags are kept as "@variant@" entries
                                        if (!av.variantTags.contains((new StringBuilder()).append("@").append(var).append("@").toString()))
                                            av.variantTags = (new StringBuilder())
                                                    .append(av.variantTags).append("@").append(var).append("@").toString();
                                        // A request taken from vs is already in the set, so adding
                                        // it again leaves the set unchanged; the set is then
                                        // stored back under the UUID.
                                        vs.add(av);
                                        context.ecuState.setJobs(uuid, vs, false);
                                    }
                                }
                            }
                        }

                    } catch (DatabaseException e) {
                        removelabels.add(label);
                        log.warn("Skipping database {} due to decoding problems", label);
                        continue;
                    }
                    // Only databases that both opened and decoded end up in the list.
                    databases.add(db);
                }

                context.ecuState.ecusByDatabase = ecus;
                // Removal waits until here because changing dblabels inside its own iteration
                // would break that iterator.
                for (Iterator iterator1 = removelabels.iterator(); iterator1.hasNext(); dblabels.remove(iterator1.next()));
            } catch (IllegalArgumentException e) {
                throw new InitException(e);
            } catch (DatabaseException e) {
                throw new InitException(e);
            } catch (IOException e) {
                throw new InitException(e);
            }
            log.info("Databases initialized");
            // The VCI state is the first state entered after loading.
            activeDb = context.vciState;
            activeDb.enter();
        }
        State newstate = activeDb.execute();
        loadresult = activeDb.getTimeout();
        // States are compared with equals; on a switch the old state is exited before the new one
        // is entered.
        if (!newstate.equals(activeDb)) {
            activeDb.exit();
            try {
                newstate.enter();
                activeDb = newstate;
            } catch (InitException initexception) {
                log.error(initexception.getMessage());
                newstate.exit();
                activeDb.enter();
                throw new InitException(initexception);
            } catch (NullPointerException error) {
                log.error(error.getMessage());
                newstate.exit();
                activeDb.enter();
                throw new InitException(error);
            }
        }
        return loadresult;
    }
}
