/*
 * Connects one ECU through a VCI and answers diagnostic requests about it as JSON. The constructor
 * builds the transport and the variant identifier and caches description texts. executeWithVci
 * must run first: it connects and identifies the variant, and nearly every other request needs
 * that variant. Those requests query the variant's services (actual values, DTCs, sequences,
 * identification, actuators), pass JSON to the data store and report failures to the controller
 * through handleError. Actual values and sequence items are cached by name, UUID links registered
 * with the controller's URL resolver route follow-up requests here, and setActive tears the
 * connection down again.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONException;
import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

public class EcuAccess implements DiagnosticService {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    boolean paused = false;
    /**
     * True only while executeRequest runs the DTC clear; the finally block there resets it, and
     * isInitialized reports it.
     */
    private boolean clearing = false;
    /**
     * Compared with a switch actual value's UUID in executeRead; a match with this field or the
     * next sets the request's status to true or false.
     */
    private final UUID STATUS_TRUE_UUID = UUID.fromString("0dbb3b5f-3377-4a35-b478-6159b2bfc0f9");
    private final UUID STATUS_FALSE_UUID = UUID.fromString("0d1c19a2-328e-42a8-a9e0-7614cf094f78");

    /**
     * Controller given to the constructor. It supplies the connection settings, receives every
     * error report from handleError and owns the URL resolver where redirect UUIDs are registered
     * and removed.
     */
    private DiagController session;
    /**
     * Receives every JSON response through onResponse and also stores single values as numbers or
     * strings, keyed by AV name, AV UUID or fixed keys such as "dtcs".
     */
    private DataStore messageSink;
    private String database;
    private String ecuName;
    private DataProvider ecuConfig;

    private Settings protocol;
    private HashSet redirectLinks;
    /**
     * Maps AV names to ActualValue objects. Only values that were found are stored, so an unknown
     * name is looked up, and logged, again on each request.
     */
    private HashMap avCache;
    /**
     * Maps sequence names to EcuItem objects. getSequence and executeSecurity share it, so
     * whichever resolves a name first fixes the item's class and uplink for every later request
     * with that name.
     */
    private HashMap sequenceCache;
    private ConnectionHandle transport;
    private VariantIdentifier diagnosticSession;

    private JSONObject ecuInfo;
    private JSONObject securityHint;
    private JSONObject groupInfo;


    /**
     * Set by executeWithVci and cleared only by setActive when releaseOnClose is true. While it is
     * null most execute methods skip their work and return ECUERROR.
     */
    private Variant variant;
    /**
     * True when the identified variant is not the base variant; isConnected returns it.
     */
    private boolean identified;
    /**
     * DTC list last read by executeClear or executeStart. It is set to null whenever a new variant
     * is identified, so executeStart then reads the list again.
     */
    private List dtcList;
    /**
     * UUID of the AV group polling link that executeTransfer registered. The old one is removed
     * before a new one is registered, and setActive removes it.
     */
    private UUID redirectUuid;
    private ActualValueService avSource;
    /**
     * Controller for cyclic AV reading, created by executeTransfer and stopped and dropped by
     * setActive.
     */
    private Controller avGroup;
    /**
     * Set by reset and cleared by setActive; isRunning returns it unchanged.
     */
    private boolean stopped;
    /**
     * Pin settings taken from the last connect request; getSession replaces null with
     * ConnectionState.EMPTY.
     */
    private ConnectionState connectionState;
    /**
     * One "name/version" string per system key, built once in the constructor and passed out by
     * updateConfig.
     */
    private ArrayList syskeys;
    /**
     * When true, setActive drops the identified variant, so the next executeWithVci identifies the
     * variant again.
     */
    boolean releaseOnClose;

    /**
     * Wires up the transport and identifier without connecting. Nothing is sent to the ECU until
     * executeWithVci runs.
     */
    public EcuAccess(DiagController controller, String database, String ecuName, DataProvider ecuConfig, Vci vci, DataStore sink) {
        session = controller;
        messageSink = sink;
        this.database = database;
        this.ecuName = ecuName;
        this.ecuConfig = ecuConfig;
        // The protocol settings come from the controller; their debug flag decides below which
        // transport is built.
        this.protocol = controller.connection;
        redirectLinks = new HashSet();
        avCache = new HashMap();
        sequenceCache = new HashMap();

        logger.info("Create EcuAccess instance: " + ecuName + " from DB: " + database);

        // Configure Connection
        if (protocol.isDebug()) {
            transport = new EncodingSession(ecuConfig);
        } else {
            transport = new ZengineConnection(vci, ecuConfig);
        }
        // The extension manager gets the built-in function registry before it is handed to the
        // variant identifier, which uses it together with the protocol and the transport.
        ExtensionManager extensionManager = new ExtensionManager();
        extensionManager.registerProvider(new BuiltinFunctionRegistry());
        diagnosticSession = new VariantIdentifier(protocol, transport, extensionManager);
        logger.debug("Created ECU access for {}", ecuName);

        //Cache some invariant information for later use
        ecuInfo = ItemDescriptor.describe(new ValueImpl(this.protocol, ecuConfig, this.ecuName));
        Template template = ecuConfig.getTemplate();
        if (template != null) {
            // The security hint is optional. Without a template or without this special-data
            // entry, securityHint stays null and mergeConfig puts null.
            String secHint = (String) template.specialData.get("SD_SICHERHEITSHINWEIS");
            if (secHint != null) {
                securityHint = ItemDescriptor.describe(new ValueImpl(this.protocol, ecuConfig, secHint));
            }
        }

        // The group text falls back to the base group text. If both are null, groupInfo stays null
        // and applyConfig puts null.
        String group = ecuConfig.getStatus().groupText;
        if (group == null) {
            group = ecuConfig.getStatus().baseGroupText;
        }
        if (group != null) {
            groupInfo = ItemDescriptor.describe(new ValueImpl(this.protocol, ecuConfig, group));
        }

        // A null name or version becomes an empty string, so a key named K1 with no version gives
        // "K1/" and a key with neither gives "/".
        syskeys = new ArrayList();
        for (VersionedName vn :(List<VersionedName>) ecuConfig.getStatus().systemKeys) {
            String key = "";
            String v = "";
            if (vn.name != null) {
                key = vn.name;
            }
            if (vn.version != null) {
                v = vn.version;
            }
            syskeys.add(key + "/" + v);
        }

    }

    /**
     * Builds one JSON entry per AV name that resolves through getAv, in the order of avnames.
     * Names that do not resolve are skipped. When filterlist is not null, only AVs whose getName()
     * appears in it are kept: names [a, b, c] with filter [b] give one entry for b, and a null
     * filter keeps all three.
     */
    private JSONArray buildAvArray(List avnames, List filterlist) {
        JSONArray avArray = new JSONArray();

        for (Iterator i = avnames.iterator(); i.hasNext();) {
            String avName = (String) i.next();
            ActualValue av = getAv(avName);
            if (av != null) {
                if (filterlist == null || filterlist.indexOf(av.getName()) != -1) {
                    // Each entry is built fresh with the sink's current connected flag; the AVs
                    // themselves come from avCache.
                    AvRequest avV = new AvRequest(this.ecuName, av, this.messageSink.connected);
                    avArray.put(avV.toJson());
                }
            }
        }
        return avArray;
    }

    /**
     * Returns the cached item for seqName, or creates one through the variant's sequence service
     * and caches it. On a cache hit the uplink argument is ignored and the stored item is returned
     * unchanged. Without a variant, or for a name the service does not know, the result is null,
     * and callers skip null items.
     */
    private EcuItem getSequence(String seqName, String uplink) throws VciException, InterruptedException, WrappedException, EngineException {

        EcuItem item = (EcuItem) sequenceCache.get(seqName);
        if (item == null) {
            Session seq = null;
            // With no variant identified nothing is looked up, so only items cached earlier can be
            // returned.
            if (variant != null) {
                seq = ((SequenceService) variant.getService(SequenceService.class)).createTask(seqName);
                if (seq == null) {
                    logger.warn("Unknown Sequence:" + seqName);
                }
            }
            if (seq != null) {
                item = new EcuItem(this.ecuName, seqName, uplink);
                item.nameDesc = seq.getName();
                // Only resolved sequences are cached, so an unknown name is queried and logged
                // again next time.
                sequenceCache.put(seqName, item);
            }
        }
        return item;
    }

   

    /**
     * Cache-first lookup by name. On a miss it asks avSource only when a variant is set; without a
     * variant it returns null without logging. Found values are cached and missing ones are logged
     * each time.
     */
    private ActualValue getAv(String avName) {
        ActualValue av = (ActualValue) avCache.get(avName);
        if (av == null && variant != null) {
            av = avSource.getActualValue(avName);
            if (av != null) {
                avCache.put(avName, av);
            } else {
                logger.warn("Unknown AV:" + avName);
            }
        }
        return av;
    }

    /**
     * Stores the description of a text key, resolved with the cached protocol and ECU
     * configuration, under "name".
     */
    private void putText(JSONObject json, String text) {
        json.put("name", ItemDescriptor.describe(new ValueImpl(protocol, ecuConfig, text)));
    }

    /**
     * Logs top-level requests (those with a parent of null) at warn with the stack trace, and
     * nested requests at debug with the message only. In both cases the controller then gets the
     * error through reportError, which also happens for a null command.
     */
    private void handleError(Exception e, RequestMessage command) {
        if (command != null && command.parent == null) {
            logger.warn("EcuAccess handled diaX exception", e);
        } else {
            logger.debug(e.getMessage());
        }
        session.reportError(command, e);
    }

    /**
     * Reads one actual value and returns it in the response payload as a one-element "av" array.
     * The lookup order is cache by name, then avSource by UUID if the request carries one, else by
     * name; the result is cached under the name either way. The value is used only if the
     * request's variant tags fit the identified variant. With no variant identified,
     * variant.getName() throws a NullPointerException, which the last catch reports.
     */
    @Override
    public final Response2 executeRead(RequestMessage command) {
        Response2 response = new Response2();
        AvRequest avV = (AvRequest) command.payload;
        String text = avV.getNameText();

        try {
            ActualValue av;
            String avName = avV.getNameText();
            UUID avUuid = avV.uuid;
            // The cache key is always the AV name, even when the value was fetched by UUID.
            av = (ActualValue) avCache.get(avName);
            if (av == null && variant != null) {
                if (avUuid != null) {
                    av = avSource.getActualValue(avUuid);
                } else {
                    av = avSource.getActualValue(avName);
                }
                if (av != null) {
                    avCache.put(avName, av);
                } else {
                    logger.warn("Unknown AV:" + avName);
                }
            }
            String vtags = avV.variantTags;
            String vname = variant.getName();
            // No variant tags, a tag naming the detected variant or the base variant all match
            boolean propertyVariantMatch = (vtags == null || vtags.contains(vname) || vtags.contains("BaseVariant"));
            // contains() is a substring test on the whole tag string, so tags "V1;V2" match a
            // variant named V2.
            if (propertyVariantMatch) {
                if (av != null) {
                    avV.name = av.getText();
                    avV.hint = av.getDisplayReference();
                    // Pre-parameters are applied before the display value and the number are read
                    // from this AV.
                    av.applyPreParams();
                    TextReference dv = av.getDisplayValue();
                    // Status becomes OK once the AV is found and matches the variant, before its
                    // values are read.
                    response.status = DiagnosticService.ErrorCode.OK;
                    if (dv != null) {
                        avV.displayValue = dv;
                        if (av instanceof SwitchActualValue) {
                            try {
                                // Only SwitchActualValue values carry a status. The two known UUIDs
                                // map to true and false. Any other UUID is logged as unsupported
                                // and leaves avV.status unchanged.
                                UUID status = av.getUuid();
                                Boolean conv;
                                if (STATUS_TRUE_UUID.equals(status)) {
                                    conv = Boolean.TRUE;
                                } else if (STATUS_FALSE_UUID.equals(status)) {
                                    conv = Boolean.FALSE;
                                } else {
                                    throw new UuidException("Unknown status UUID");
                                }
                                avV.status = conv;
                            } catch (UuidException ue) {
                                logger.warn(av.getName() + " not supporting status UUIDs");
                            }
                        }
                        // The unit is taken from getDefaultValue; when that is null the request
                        // keeps whatever unit it had.
                        TextReference unit = av.getDefaultValue();
                        if (unit != null) {
                            avV.unit = unit;
                        }

                    } else {
                        avV.displayValue = TextReference.NONE;
                    }
                    // The response payload object is filled in place; this method does not create
                    // it.
                    JSONObject avValue = response.payload;
                    avValue.put("uplink", PathJoiner.join("ecu", ecuName, "avs"));
                    JSONArray jsonArray = new JSONArray();
                    avValue.put("av", jsonArray);
                    Number numVal = av.getNumber();
                    if (numVal != null) {
                        // The number is always stored under the AV name with flag false. Only when
                        // the AV has a UUID and the sink is connected is it also stored under the
                        // UUID string with flag true, and the UUID copied onto the request.
                        messageSink.putNumber(avName, numVal, false);
                        UUID numUuid = av.getUuidSafe();
                        avV.numericValue = numVal.doubleValue();
                        if (numUuid != null && messageSink.connected) {
                            messageSink.putNumber(numUuid.toString(), numVal, true);
                            avV.uuid = av.getUuidSafe();
                        }
                    } else {
                        avV.numericValue = null;
                    }
                    jsonArray.put(avV.toJson());
                    // After the number is handled, the name key also gets the string "---", in
                    // both the numeric and non-numeric case.
                    messageSink.putString(avName, "---");

                } else {
                    // Both mismatch cases are reported as NoSuchElementException, with messages
                    // naming the missing AV or the variant and tags that did not match.
                    handleError(new NoSuchElementException(avName + " not contained in variant " + vname), command);
                }
            } else {
                handleError(new NoSuchElementException("Actual variant " + vname + " not matching with required variant " + vtags), command);
            }
        } catch (NumberFormatException ex) {
            handleError(ex, command);
        } catch (WrappedException re) {
            handleError(re, command);
        } catch (VciException ve) {
            // Only a VCI failure changes the response status; every other caught exception is just
            // reported.
            handleError(ve, command);
            response.status = DiagnosticService.ErrorCode.VCIERROR;
        } catch (AvCalcException ace) {
            handleError(ace, command);
        } catch (InterruptedException ie) {
            handleError(ie, command);
        } catch (EngineException eng) {
            handleError(eng, command);
        } catch (NullPointerException ne) {
            handleError(ne, command);
        }
        return response;
    }

    @Override
    public final DiagnosticService.ErrorCode executeWithVci(RequestMessage command, Vci vci) {
        ErrorCode status = ErrorCode.ECUERROR;
        try {
            logger.debug("Connecting {} ...", ecuName);
            connectionState = command.getPinSettings();
            ConnectionState busSpec = connectionState;
            // With a bus list in the pin settings the requests go over those buses; without one
            // the transport is simply started.
            List busset = busSpec.buses;
            if (busset != null) {
                transport.executeRequests(busset);
            } else {
                transport.start();
            }
            // Identify the variant if not done yet
            if (variant == null) {
                dtcList = null;
                variant = this.diagnosticSession.identify();
            }
            String vname = variant.getName();
            logger.debug("Detected variant:{}", vname);
            // A base-variant match counts as connected but not identified, so isConnected stays
            // false.
            identified = !variant.isBaseVariant();
            // An EngineException here is ignored so that connecting still ends with OK; avSource
            // then keeps its previous value, null on the first connect.
            try {
                avSource = (ActualValueService) variant.getService(ActualValueService.class);
            } catch (EngineException ttt) {
            }
            // Pin settings are read a second time after identification; this is the value
            // getSession returns from now on.
            connectionState = command.getPinSettings();
            status = ErrorCode.OK;

        } catch (InterruptedException ie) {
            handleError(ie, command);
        } catch (EngineException eng) {
            handleError(eng, command);
        } catch (JSONException je) {
            handleError(je, command);
        } catch (WrappedException re) {
            handleError(re, command);
        } catch (VciException ve) {
            handleError(ve, command);
            status = ErrorCode.VCIERROR;
        }
        return status;
    }

    @Override
    public final void loadConfig(JSONObject config) {
        config.put("name", ecuInfo);
    }

    @Override
    public final void setActive(boolean exit) {
        logger.debug("Closing " + ecuName + "...");
        // The variant survives a close unless releaseOnClose is set, so the next connect skips
        // identification.
        if (releaseOnClose) {
            variant = null;
        }
        // Registering null under the UUID removes the polling link that executeTransfer handed
        // out.
        if (redirectUuid != null) {
            session.urlResolver.putSession(redirectUuid, null);
            redirectUuid = null;
        }

        // The AV group is stopped before the AV service is closed, and both fields are nulled even
        // when stopping fails.
        if (avGroup != null) {
            try {
                avGroup.stop();
            } catch (WrappedException re) {

            } catch (VciException ve) {
                handleError(ve, null);
            } catch (AvCalcException ace) {

            } catch (InterruptedException ie) {

            }
            avGroup = null;
        }
        if (avSource != null) {

            try {
                avSource.close();
            } catch (WrappedException re) {

            } catch (VciException ve) {
                handleError(ve, null);
            } catch (EngineException eng) {

            } catch (InterruptedException ie) {

            }
            avSource = null;
        }

        // The transport is only stopped here, so it can be started again; the exit branch below
        // disposes it.
        if (transport != null) {
            try {
                transport.stop();
            } catch (VciException ve) {
                handleError(ve, null);
            } catch (InterruptedException ie) {

            }
        }
        if (exit) {
            if (this.diagnosticSession != null) {
                this.diagnosticSession.dispose();
                diagnosticSession = null;
            }
            if (transport != null) {
                this.transport.dispose();
                this.transport = null;
            }
        }
        // Clears the flag set by reset, so isRunning reports false after every close.
        stopped = false;
        logger.debug("Closing " + ecuName + " done");
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final boolean checkAccess(RequestMessage command, DiagController endpoint) {
        if (variant != null) {
            EcuItem confirmation = (EcuItem) command.payload;
            try {
                // An unknown sequence name gives a null job, so getName() throws a
                // NullPointerException, which the first catch reports.
                Session job = ((SequenceService) variant.getService(SequenceService.class)).createTask(confirmation.linkType);
                confirmation.nameDesc = job.getName();
                InteractionRequestHandler vdc_conf = new InteractionRequestHandler(endpoint, messageSink, this);
                return vdc_conf.processRequest(command, confirmation, job);
            } catch (NullPointerException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (IndexOutOfBoundsException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (EngineException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (WrappedException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (VciException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (InterruptedException ie) {
                logger.error(ie.getMessage());
                handleError(ie, command);
            }
        }
        return false;
    }

    @Override
    public final String getName() {
        return database;
    }

    @Override
    public final DiagnosticService.ErrorCode executeWrite(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null && avSource != null) {
            try {
                List avlist = avSource.getApplicableAvs();
                JSONObject avinfo = new JSONObject();
                avinfo.put("uplink", PathJoiner.join("ecu", ecuName));
                // A null filter keeps every applicable AV that getAv can resolve.
                JSONArray avArray = buildAvArray(avlist, null);
                avinfo.put("avs", avArray);

                List avgroups = avSource.getAvGroups();
                // The "avgroups" key is left out entirely when the variant has no AV groups.
                if (avgroups.size() > 0) {
                    JSONArray groupArray = new JSONArray();
                    avinfo.put("avgroups", groupArray);

                    for (Iterator i = avgroups.iterator(); i.hasNext();) {
                        ActualValueGroup g = (ActualValueGroup) i.next();
                        JSONObject avgroup = new JSONObject();
                        TextReference g_name = g.name;
                        avgroup.put("name", new ItemDescriptor(g_name).toJson());
                        // Each group link joins "ecu", the ECU name, "avs" and the group's text;
                        // executeIo later matches that same text.
                        avgroup.put("link", PathJoiner.join("ecu", ecuName, "avs", g_name.getText()));
                        groupArray.put(avgroup);
                    }
                }
                messageSink.onResponse(command, avinfo, null);
                status = ErrorCode.OK;
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (EngineException eng) {
                handleError(eng, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (NullPointerException ne) {
                handleError(ne, command);
            }
        }
        return status;
    }

    @Override
    public final void saveConfig(JSONObject config) {
        config.put("uplink", PathJoiner.join("ecus"));
        loadConfig(config);
        // Before identification only the uplink and name are written.
        if (variant != null) {
            config.put("variant", variant.getName());
            config.put("identification", !variant.isBaseVariant());
            JSONObject service;

            // Each supported service adds a block with its text and, for all except CLEAR_DTC, a
            // link under ecu/<ecuName>/<resource>.
            if (variant.isSupported("IDENT")) {
                service = new JSONObject();
                putText(service, "IDENT");
                service.put("identlink", PathJoiner.join("ecu", ecuName, "identification"));
                config.put("ident", service);
            }
            if (variant.isSupported("DTC")) {
                service = new JSONObject();
                putText(service, "DTC");
                service.put("dtclink", PathJoiner.join("ecu", ecuName, "dtcs"));
                config.put("dtc", service);
            }
            if (variant.isSupported("CLEAR_DTC")) {
                service = new JSONObject();
                putText(service, "CLEAR_DTC");
                config.put("clear_dtc", service);
            }

            if (variant.isSupported("AVS")) {
                service = new JSONObject();
                putText(service, "AVS");
                service.put("avlink", PathJoiner.join("ecu", ecuName, "avs"));
                config.put("avs", service);
            }

            if (variant.isSupported("ACT")) {
                service = new JSONObject();
                putText(service, "ACT");
                service.put("actlink", PathJoiner.join("ecu", ecuName, "acts"));
                config.put("act", service);
            }
            if (variant.isSupported("FUNC")) {
                service = new JSONObject();
                putText(service, "FUNC");
                service.put("functionslink", PathJoiner.join("ecu", ecuName, "specialfunctions"));
                config.put("func", service);
            }

            if (variant.isSupported("ADJUST")) {
                service = new JSONObject();
                putText(service, "ADJUST");
                service.put("adjustmentlink", PathJoiner.join("ecu", ecuName, "adjustments"));
                config.put("adjust", service);
            }
            if (variant.isSupported("FNTEST")) {
                service = new JSONObject();
                putText(service, "FNTEST");
                service.put("fntestlink", PathJoiner.join("ecu", ecuName, "functiontests"));
                config.put("fntest", service);
            }
        }
    }

    @Override
    public final boolean canWrite(RequestMessage command, DiagController endpoint) {
        if (variant != null) {
            try {
                EcuItem confirmation = (EcuItem) command.payload;
                Session job = ((ActuatorService) variant.getService(ActuatorService.class)).getJob(confirmation.linkType);
                confirmation.nameDesc = job.getName();
                InteractionRequestHandler vdc_conf = new InteractionRequestHandler(endpoint, messageSink, this);
                return vdc_conf.processRequest(command, confirmation, job);
            } catch (NullPointerException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (IndexOutOfBoundsException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (EngineException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (WrappedException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (VciException ex) {
                logger.error(ex.getMessage());
                handleError(ex, command);
            } catch (InterruptedException ie) {
                logger.error(ie.getMessage());
                handleError(ie, command);
            }
        }
        return false;
    }

    @Override
    public final DiagnosticService.ErrorCode executeClear(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                logger.info("Reading DTC list from " + ecuName);
                DtcService dtcService = (DtcService) variant.getService(DtcService.class);
                boolean controlSupport;
                // The DTC service is closed in finally, so it is released even when reading fails.
                try {
                    dtcList = dtcService.readDtcs();
                    controlSupport = dtcService.hasFreezeFrame();
                } finally {
                    dtcService.close();
                }

                StringBuffer allCodes = new StringBuffer();
                JSONArray dtcArray = new JSONArray();
                // Each DTC copies code, known flag and, when present, path, type and the status
                // texts; missing texts leave those fields unset.
                for (Iterator i = dtcList.iterator(); i.hasNext();) {
                    EcuDtc dtc = (EcuDtc) i.next();
                    DiagnosticTroubleCode dtcInfo = new DiagnosticTroubleCode(ecuName);

                    dtcInfo.sourceName = ecuName;
                    dtcInfo.dtcCode = dtc.code;

                    TextReference text = dtc.path;
                    if (text != null) {
                        dtcInfo.errorPath = new ItemDescriptor(text);
                    }
                    dtcInfo.known = dtc.known;
                    TextReference path = dtc.type;
                    if (path != null) {
                        dtcInfo.errorKind = new ItemDescriptor(path);
                    }
                    DtcStatus stat = dtc.status;
                    if (stat != null) {
                        dtcInfo.present = stat.present;
                        dtcInfo.sporadic = stat.sporadic;
                        TextReference statText = stat.path;
                        if (statText != null) {
                            dtcInfo.status = new ItemDescriptor(statText);
                        }
                        TextReference statSpor = stat.sporadicValue;
                        if (statSpor != null) {
                            dtcInfo.statusSporadic = new ItemDescriptor(statSpor);
                        }

                        TextReference statPres = stat.presentValue;
                        if (statPres != null) {
                            dtcInfo.statusPresent = new ItemDescriptor(statPres);
                        }
                    }
                    dtcArray.put(dtcInfo.toJson());
                    // Codes are joined with a trailing space, so codes P1 and P2 give "P1 P2 ",
                    // which is stored under "dtcs".
                    allCodes.append(dtc.code).append(" ");
                }
                messageSink.putString("dtcs", allCodes.toString());
                JSONObject dtcresp = new JSONObject();
                dtcresp.put("uplink", PathJoiner.join("ecu", ecuName));
                // A new random UUID maps to a DTCSCLEAR request wrapping this command, so a
                // request on uuidlink is routed as a clear. Each call registers another UUID.
                UUID uuid = UUID.randomUUID();
                RequestMessage redir = new RequestMessage(RequestMessage.NodeType.DTCSCLEAR, command);
                session.urlResolver.putSession(uuid, redir);
                dtcresp.put("uuidlink", PathJoiner.join(uuid.toString()));

                // The freeze-frame flag is read while the service is still open and sent with the
                // list.
                dtcresp.put("ffsupported", controlSupport);

                dtcresp.put("dtcs", dtcArray);

                messageSink.onResponse(command, dtcresp, null);
                logger.debug(ecuName + " DTCs");
                logger.debug(allCodes.toString());
                status = ErrorCode.OK;
            } catch (NullPointerException e2) {
                handleError(e2, command);
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (EngineException eng) {
                handleError(eng, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            }
        }
        return status;
    }

    @Override
    public final void applyConfig(JSONObject configResponse) {
        configResponse.put("group", groupInfo);
    }

    @Override
    public final boolean isConnected() {
        return identified;
    }

    @Override
    public final DiagnosticService.ErrorCode executeStart(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                DtcService dtc_service = null;
                if (dtcList == null) {
                    dtc_service = (DtcService) variant.getService(DtcService.class);
                    try {
                        dtcList = dtc_service.readDtcs();
                    } finally {
                        dtc_service.close();
                    }
                }

                EcuDtc dtcFound = null;
                String dtcName = command.payload.description;
                if (dtcList != null) {
                    for (Iterator i = dtcList.iterator(); i.hasNext();) {
                        EcuDtc dtc = (EcuDtc) i.next();
                        // Codes are compared exactly and the first match wins.
                        if (dtc.code.equals(dtcName)) {
                            dtcFound = dtc;
                            break;
                        }
                    }
                }
                if (dtcFound != null) {
                    logger.debug("Reading DTC details for " + dtcName);
                    // A separate service instance is opened for the freeze-frame read and closed
                    // in finally.
                    dtc_service = (DtcService) variant.getService(DtcService.class);
                    List dtcDetail;
                    try {
                        dtcDetail = dtc_service.readFreezeFrame(dtcFound);
                    } finally {
                        dtc_service.close();
                    }

                    DiagnosticTroubleCode dtcInfo = new DiagnosticTroubleCode(ecuName);
                    dtcInfo.dtcCode = dtcName;

                    // Each freeze frame becomes one object with an "avs" array. Every entry always
                    // has "value"; "name" and "unit" are added only when present.
                    for (Iterator freeze = dtcDetail.iterator(); freeze.hasNext();) {
                        ValueHolder ff = (ValueHolder) freeze.next();
                        JSONArray freezeArray = new JSONArray();

                        List values = ff.getValues();
                        for (Iterator i = values.iterator(); i.hasNext();) {
                            ValueTriple value = (ValueTriple) i.next();
                            JSONObject av = new JSONObject();
                            TextReference v = value.getPrimary();
                            if (v != null) {
                                av.put("name", ItemDescriptor.describe(v));
                            }
                            av.put("value", ItemDescriptor.describe(value.getSecondary()));
                            v = value.getTertiary();
                            if (v != null) {
                                av.put("unit", ItemDescriptor.describe(v));
                            }
                            freezeArray.put(av);
                        }
                        JSONObject freezeJ = new JSONObject();
                        freezeJ.put("avs", freezeArray);
                        dtcInfo.freezeFrames.put(freezeJ);
                    }
                    JSONObject dtcjson = new JSONObject();
                    dtcjson.put("uplink", PathJoiner.join("ecu", ecuName, "dtcs"));
                    dtcInfo.writeJson(dtcjson);
                    messageSink.onResponse(command, dtcjson, null);
                    status = ErrorCode.OK;
                }
            } catch (NullPointerException n) {
                handleError(n, command);
            } catch (ClassCastException cc) {
                handleError(cc, command);
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (EngineException eng) {
                handleError(eng, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            }
        }
        return status;
    }

    @Override
    public final void reset() {
        stopped = true;
    }

    @Override
    public final void updateConfig(JSONObject ident) {
        ident.put("syskey", new JSONArray(syskeys));
    }

    @Override
    public final DiagnosticService.ErrorCode executeStop(RequestMessage command) {
        ErrorCode status = ErrorCode.OK;
        ServiceData postData = (ServiceData) command.payload;
        if (variant != null) {
            EcuCommunicator service = variant.getEcu(postData.serviceName);
            // The argument record is "ARGUMENTS" with one child named valueKey that holds
            // valueCode as an Integer.
            DataRecord input = new DataRecord("ARGUMENTS");
            input.addChild(new DataRecord(postData.valueKey, Integer.valueOf(postData.valueCode)));
            try {
                DataRecord result = service.sendService(input).getResult();
                ArrayList ids = new ArrayList();

                // Each key goes one level deeper, so keys [A, B] select child B of child A of the
                // result.
                for (String path : postData.keys) {
                    result = result.getChildByName(path);
                }
                // Only a result other than NIL is decoded; otherwise an empty id list is stored.
                if (!result.equals(DataRecord.NIL)) {
                    // For a loop, each record gives the first byte of its first child, masked to
                    // 0..255, so byte -1 becomes 255; NIL children are skipped.
                    if (result.type.equals(ValueType.COMPLEX_LOOP)) {
                        for (DataRecord record : (List<DataRecord>) result.getChildren()) {
                            DataRecord value = record.getChild(0);
                            if (!value.equals(DataRecord.NIL)) {
                                ids.add(Integer.valueOf(((byte[]) value.getValue())[0] & 0xFF));
                            }
                        }
                    } else if (result.type.equals(ValueType.BYTEARRAY)) {
                        // For a byte array every byte becomes one id in the range 0..255.
                        for (byte id : (byte[]) result.getValue()) {
                            ids.add(Integer.valueOf(id & 0xFF));
                        }
                    } else if (result.type.equals(ValueType.STRING)) {
                        // For a string, each pair of characters is read as hex: "0A1F" gives 10
                        // and 31. An odd final character is ignored, and a non-hex pair throws
                        // NumberFormatException.
                        String input2 = (String) result.getValue();
                        int len = input2.length() / 2;
                        for (int i = 0; i < len; ++i) {
                            ids.add(Integer.valueOf(Integer.parseInt(input2.substring(i * 2, i * 2 + 2), 16)));
                        }
                    }
                }
                HexIntValue addr = new HexIntValue(1);
                // The collected ids are stored under the string form of HexIntValue(1). They replace
                // any list already held under that key.
                postData.addressValues.put(addr.toString(), ids);
                // Marks the service key in the sink with "--" before the response is sent.
                messageSink.putString("service" + postData.toString(), "--");
                messageSink.onResponse(command, postData.toJson(), null);
            } catch (VciException ve) {
                handleError(ve, command);
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (AvCalcException ace) {
                handleError(ace, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            }
        }
        return status;
    }

    @Override
    public final void mergeConfig(JSONObject configResponse) {
        configResponse.put("securityhint", securityHint);
    }

    @Override
    public final boolean isRunning() {
        return stopped;
    }

    @Override
    public final DiagnosticService.ErrorCode executeQuery(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                Module adj_service = (Module) variant.getService(Module.class);
                List list = adj_service.loadGroup();

                JSONObject jr = new JSONObject();
                jr.put("uplink", PathJoiner.join("ecu", ecuName));

                JSONArray jrlist = new JSONArray();
                jr.put("adjustments", jrlist);
                for (Iterator i = list.iterator(); i.hasNext();) {
                    EcuItem item = getSequence((String) i.next(), "adjustments");
                    if (item != null) {
                        jrlist.put(item.toJsonWithDefaultLink());
                    }
                }

                messageSink.onResponse(command, jr, null);
                status = ErrorCode.OK;
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (EngineException eng) {
                handleError(eng, command);
            }
        }
        return status;
    }

    @Override
    public final boolean isInitialized() {
        return paused || clearing;
    }

    @Override
    public final DiagnosticService.ErrorCode executeControl(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                SpecialFunctionService func_service = (SpecialFunctionService) variant.getService(SpecialFunctionService.class);
                List list = func_service.loadGroup();
                JSONObject jr = new JSONObject();
                jr.put("uplink", PathJoiner.join("ecu", ecuName));

                JSONArray jrlist = new JSONArray();
                jr.put("specialfunctions", jrlist);

                for (Iterator i = list.iterator(); i.hasNext();) {
                    EcuItem item = getSequence((String) i.next(), "specialfunctions");
                    if (item != null) {
                        jrlist.put(item.toJsonWithDefaultLink());
                    }
                }

                messageSink.onResponse(command, jr, null);
                status = ErrorCode.OK;
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (EngineException eng) {
                handleError(eng, command);
            }
        }
        return status;
    }

    @Override
    public final ConnectionState getSession() {
        if (connectionState == null) {
            connectionState = ConnectionState.EMPTY;
        }
        return connectionState;
    }

    @Override
    public final DiagnosticService.ErrorCode executeRoutine(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                FunctionTestService adj_service = (FunctionTestService) variant.getService(FunctionTestService.class);
                List list = adj_service.loadGroup();

                JSONObject jr = new JSONObject();
                jr.put("uplink", PathJoiner.join("ecu", ecuName));

                JSONArray jrlist = new JSONArray();
                jr.put("functiontests", jrlist);
                for (Iterator i = list.iterator(); i.hasNext();) {
                    EcuItem item = getSequence((String) i.next(), "functiontests");
                    if (item != null) {
                        jrlist.put(item.toJsonWithDefaultLink());
                    }

                }

                messageSink.onResponse(command, jr, null);
                status = ErrorCode.OK;
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (EngineException eng) {
                handleError(eng, command);
            }
        }
        return status;
    }

    @Override
    public final DiagnosticService.ErrorCode executeDiagnostic(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                JSONObject jr = new JSONObject();
                jr.put("uplink", PathJoiner.join("ecu", ecuName));

                JSONArray array = new JSONArray();
                DisplayListProvider ident_service = (DisplayListProvider) variant.getService(DisplayListProvider.class);
                List identlist = ident_service.runJob();
                for (Iterator it = identlist.iterator(); it.hasNext();) {
                    IdentificationValue value = (IdentificationValue) it.next();
                    JSONObject ident = new JSONObject();
                    ident.put("name", ItemDescriptor.describe(value.name));
                    // The name object is built for every value but added to the array only when
                    // the value is present.
                    if (value.value != null) {
                        ident.put("value", ItemDescriptor.describe(value.value));
                        array.put(ident);
                    }
                }
                jr.put("identification", array);
                JSONArray rawArray = new JSONArray();

                List rawlist = ident_service.getDisplayList();
                for (Iterator it = rawlist.iterator(); it.hasNext();) {
                    ByteArray raw = (ByteArray) it.next();
                    JSONObject ident = new JSONObject();
                    ident.put("value", HexCodec.toHex(raw, true));
                    rawArray.put(ident);
                }
                jr.put("rawidentification", rawArray);

                messageSink.onResponse(command, jr, null);
                status = ErrorCode.OK;

            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (EngineException eng) {
                handleError(eng, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (NullPointerException ne) {
                handleError(ne, command);
            }
        }
        return status;
    }

    @Override
    public final DiagnosticService.ErrorCode executeSecurity(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        if (variant != null) {
            try {
                ActuatorService act_service = (ActuatorService) variant.getService(ActuatorService.class);
                List list = act_service.getServices();

                JSONObject jr = new JSONObject();
                jr.put("uplink", PathJoiner.join("ecu", ecuName));

                JSONArray jrlist = new JSONArray();
                jr.put("acts", jrlist);
                for (Iterator i = list.iterator(); i.hasNext();) {
                    EcuItem item;
                    String seqName = (String) i.next();
                    // A cached item is reused as it is, even one created by getSequence for
                    // another uplink.
                    item = (EcuItem) sequenceCache.get(seqName);
                    if (item == null) {
                        JobRunner seq = null;
                        if (variant != null) {
                            seq = ((ActuatorService) variant.getService(ActuatorService.class)).getJob(seqName);
                            if (seq == null) {
                                logger.warn("Unknown Sequence:" + seqName);
                            }
                        }
                        if (seq != null) {
                            item = new ActRequest(this.ecuName, seqName, "acts");
                            item.nameDesc = seq.getName();
                            ((ActRequest) item).avsSupported = seq.isActive();
                            sequenceCache.put(seqName, item);
                        }
                    }
                    if (null != item) {
                        jrlist.put(item.toJsonWithDefaultLink());
                    }
                }

                messageSink.onResponse(command, jr, null);
                status = ErrorCode.OK;
            } catch (VciException ve) {
                handleError(ve, command);
                status = ErrorCode.VCIERROR;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (EngineException eng) {
                handleError(eng, command);
            }
        }
        return status;
    }

    @Override
    public final DiagnosticService.ErrorCode executeRequest(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        JSONObject jr = new JSONObject();
        if (variant != null) {
            try {
                logger.info("Clearing DTCs from {}", ecuName);
                ClearDtcService dtcclr = (ClearDtcService) variant.getService(ClearDtcService.class);
                // The flag is set right before the clear call and reset in finally, so
                // isInitialized is true only during the clear.
                clearing = true;
                dtcclr.clear();
                jr.put("uplink", PathJoiner.join("ecu", ecuName, "dtcs"));

                jr.put("result", "ok");
                status = ErrorCode.OK;
            } catch (NullPointerException e2) {
                handleError(e2, command);
                jr = null;
            } catch (WrappedException re) {
                handleError(re, command);
                jr = null;
            } catch (VciException ve) {
                handleError(ve, command);
                jr = null;
                status = ErrorCode.VCIERROR;
            } catch (EngineException eng) {
                // A failed clear is still answered, with "nok" as result
                jr.put("result", "nok");
                // Only an ExecutionException cause carries the precondition info that is sent
                // back; any other cause, or none, is passed to handleError.
                if (eng.getCause() != null) {
                    Throwable rootEx = eng.getCause();
                    boolean done = false;
                    if (rootEx instanceof ExecutionException) {
                        ExecutionInfo info = ((ExecutionException) rootEx).info;
                        jr.put("invalidprecondition", new ItemDescriptor(info.message).toJson());
                        done = true;
                    }
                    if (!done) {
                        handleError(eng, command);
                    }
                } else {
                    handleError(eng, command);
                }
                // An engine failure still counts as OK because the client gets a "nok" answer.
                status = ErrorCode.OK;
            } catch (InterruptedException ie) {
                handleError(ie, command);
                jr = null;
            } finally {
                clearing = false;
            }
        }
        // Without a variant jr stays an empty object, so an empty response is sent while the
        // status stays ECUERROR.
        if (jr != null) {
            messageSink.onResponse(command, jr, null);
        }
        return status;
    }

    @Override
    public final Response2 executeTransfer(RequestMessage command) {
        Response2 response = new Response2();
        AvsRequest valueList = (AvsRequest) command.payload;
        String[] allAvs = valueList.values;
        JSONArray avArray = new JSONArray();
        JSONObject responseBody = response.payload;
        responseBody.put("avs", avArray);

        // Setup: the previous polling link is removed first, so at most one link is live per ECU.
        if (command.uuid == null) {
            if (redirectUuid != null) {
                session.urlResolver.putSession(redirectUuid, null);
            }
            // The new UUID maps to an AVGROUP request wrapping this command, so polls on uuidlink
            // come back here with a UUID set.
            redirectUuid = UUID.randomUUID();
            session.urlResolver.putSession(redirectUuid, new RequestMessage(RequestMessage.NodeType.AVGROUP, command));
            responseBody.put("uuidlink", PathJoiner.join(redirectUuid.toString()));
            responseBody.put("uplink", PathJoiner.join("ecu", this.ecuName, "avs"));
            try {
                // The group is stopped before AVs are registered and started once all are in;
                // unknown AV names are skipped. A missing AV service shows up as a
                // NullPointerException, which the last catch reports.
                avGroup = avSource.getController();
                avGroup.stop();

                for (String avName : allAvs) {
                    ActualValue av = getAv(avName);
                    if (av != null) {
                        avGroup.register(av);
                        AvRequest avV = new AvRequest(valueList.ecuId, av, this.messageSink.connected);
                        avArray.put(avV.toJson());
                    }
                }
                // Setup entries use the payload's ecuId, while poll entries below use this ECU's
                // name.
                avGroup.start();
                response.status = ErrorCode.OK;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (VciException ve) {
                handleError(ve, command);
                response.status = ErrorCode.VCIERROR;
            } catch (InterruptedException ie) {
                handleError(ie, command);
            } catch (AvCalcException ace) {
                handleError(ace, command);
            } catch (NullPointerException ne) {
                handleError(ne, command);
            }
        } else if (avGroup != null) {
            try {
                // Polling: one update() refreshes the whole group, then each AV's display value
                // and number are read from it.
                responseBody.put("uuidlink", PathJoiner.join(redirectUuid.toString()));
                avGroup.update();
                for (String avName : allAvs) {
                    ActualValue av = getAv(avName);
                    if (av != null) {
                        AvRequest avV = new AvRequest(this.ecuName, av, this.messageSink.connected);
                        TextReference dv = av.getDisplayValue();
                        if (dv != null) {
                            avV.displayValue = dv;
                            // Each display text is also stored in the sink under the AV name; a
                            // null display value leaves the sink entry as it was.
                            messageSink.putString(avName, dv.getDisplay());
                        }
                        Number numVal = av.getNumber();
                        if (numVal != null) {
                            avV.numericValue = numVal.doubleValue();
                        }
                        avArray.put(avV.toJson());
                    }

                }
                response.status = ErrorCode.OK;
            } catch (WrappedException re) {
                handleError(re, command);
            } catch (VciException ve) {
                response.status = ErrorCode.VCIERROR;
                handleError(ve, command);
            } catch (AvCalcException ace) {
                handleError(ace, command);
            } catch (InterruptedException ie) {
                handleError(ie, command);
            }
        }
        return response;
    }

    @Override
    public final DiagnosticService.ErrorCode executeIo(RequestMessage command) {
        ErrorCode status = ErrorCode.ECUERROR;
        String selectedGroup = ((AvGroupRequest) command.payload).label;
        try {
            List avgroups = avSource.getAvGroups();
            for (Iterator i = avgroups.iterator(); i.hasNext();) {
                ActualValueGroup g = (ActualValueGroup) i.next();
                String groupName = g.name.getText();
                if (groupName.equals(selectedGroup)) {
                    List groups = g.values;
                    List avlist = avSource.getApplicableAvs();
                    JSONObject avinfo = new JSONObject();
                    avinfo.put("uplink", PathJoiner.join("ecu", ecuName));
                    // The group's value list is the filter, compared with each AV's getName().
                    avinfo.put("avs", buildAvArray(avlist, groups));
                    messageSink.onResponse(command, avinfo, null);
                    status = ErrorCode.OK;
                }
            }
        } catch (VciException ve) {
            handleError(ve, command);
            status = ErrorCode.VCIERROR;
        } catch (WrappedException re) {
            handleError(re, command);
        } catch (EngineException eng) {
            handleError(eng, command);
        } catch (InterruptedException ie) {
            handleError(ie, command);
        } catch (NullPointerException ne) {
            handleError(ne, command);
        }
        return status;
    }

    @Override
    public final DiagnosticService.ErrorCode executeUpload(RequestMessage command) {
        RequestMessage source = command.source;
        if (source != null) {
            redirectLinks.add(source.type);
            // The UUID link is removed before the redirect is reported, so it cannot be followed a
            // second time.
            session.urlResolver.putSession(command.uuid, null);
            JSONObject destination = new JSONObject();
            RequestException re = new RequestException(RequestException.ReqExCode.REDIRECT, "Redirect");
            destination.put("link", source.type);
            re.data = destination;
            handleError(re, command);
        }
        return ErrorCode.OK;

    }

}
