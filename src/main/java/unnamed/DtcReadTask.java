/*
 * Exchanges results with diagnostic workflows through config variables. Each run seeds the
 * variables, executes the workflow with a listener that only logs item lists, and then takes the
 * result either from those variables or from the list it handed over. The workflow name is the
 * first key pair found for the config's name under a fixed kind, and a null task from createTask
 * is an error. readDtcs sets the flag that selects the mode for later freeze frame reads, so it
 * must run before readFreezeFrame for the workflow path to be used there.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reads DTCs and freeze frames through a workflow named in the template group, or through a lazily
 * created DtcTemplate when the group is disabled.
 */
@SuppressWarnings("rawtypes")
public class DtcReadTask extends OpenableFunction implements DtcService
{
    private static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    /**
     * Package-private so DtcReadListener and FreezeFrameListener can log through their owner.
     */
    Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Null until getDtcTemplate first needs it, then reused; hasFreezeFrame consults it only once
     * it exists.
     */
    private DtcTemplate dtcTemplate = null;
    /**
     * Set only by readDtcs on the workflow path and never cleared, so from then on every
     * readFreezeFrame call on this task runs the freeze frame workflow.
     */
    private boolean freezeFrameDone = false;
    private ExtensionManager context;

    public DtcReadTask(String moduleName, Settings conf, IdentifiedVariant sp, DataProvider session, ExtensionManager storage)
    {
        super(moduleName, conf, sp, session, storage);
        this.context = storage;
    }

    /**
     * Builds the template from the ConnectionFactory extension and the inherited serviceProvider,
     * session and config. If create throws, the field stays null and the next call tries again.
     */
    private DtcTemplate getDtcTemplate() throws EngineException
    {
        if (dtcTemplate == null)
        {
            log.debug("Lazy creating DTC template");
            ConnectionFactory connFactory = (ConnectionFactory)context.getExtension(ConnectionFactory.class);
            dtcTemplate = connFactory.create(serviceProvider, session, config);
        }

        return dtcTemplate;
    }

    /**
     * Returns a list of EcuDtc and never null: a null result from either path ends in
     * EngineException, and so do AvCalc, Ecu and Data exceptions.
     */
    @Override
    public final List readDtcs() throws VciException, InterruptedException, WrappedException, EngineException
    {
        List retList = null;
        try
        {   
            final String stateKey = "DTC";
            config.requireSupported(stateKey);
            
            boolean groupEnabled = session.getGroup(config.name).enabled;

            if (groupEnabled)
            { // workflow based DTC reading
                // Set before the workflow lookup, so even a call that throws below switches later
                // freeze frame reads to the workflow path.
                freezeFrameDone = true;
                final String DTCSTATUSKEY = "readDTCStatus";
                final String DTCLISTKEY = "dtcList";
                retList = null;
                List<EcuDtc> dtcLisAux = new ArrayList<EcuDtc>();
                String wFName = null;
                final List dtcWFRecords = session.listKeyPairs(config.name, "FT_READDTC");

                // Only the first FT_READDTC key pair is used as the workflow name; an empty result
                // is an error.
                if (dtcWFRecords.size() > 0)
                {
                    wFName = (String)dtcWFRecords.get(0);
                }
                else
                {
                    throw new EngineException("DTC reading failed, no read dtc WF available");
                }

                SequenceService job = (SequenceService)config.findService(SequenceService.class);
                Session wf = job.createTask(wFName);

                if (wf == null)
                {
                    throw new EngineException("DTC reading failed, no read dtc WF available");
                }

                Object obj;
                try
                {
                    final Listener dtcListener = new DtcReadListener(this);
                    // The flag is reset to false and a fresh empty list installed before each run,
                    // so values left by an earlier run are not read back as this run's result.
                    config.getVariables().setValue(DTCSTATUSKEY, false);
                    config.getVariables().setValue(DTCLISTKEY, dtcLisAux);
                    wf.execute(dtcListener);
                    obj = config.getVariables().getValue(DTCSTATUSKEY);

                    // The Object is cast to Boolean and unboxed, so a null status throws
                    // NullPointerException and any other type throws ClassCastException. A false
                    // flag, or a list variable that is not a List, leaves retList null and leads
                    // to the 'reader returned null' exception.
                    if ((boolean)obj)
                    {
                        obj = config.getVariables().getValue(DTCLISTKEY);

                        if (obj instanceof List)
                        {
                            List dl = (List)obj;

                            if (dl.size() > 0)
                            {
                                Iterator it = dl.iterator();
                                retList = null;

                                while (it.hasNext())
                                {
                                    // Entries that are not EcuDtc are skipped without a log entry.
                                    final Object dtcObj = it.next();

                                    if (dtcObj instanceof EcuDtc)
                                    {
                                        EcuDtc dtc = (EcuDtc)dtcObj;

                                        TextReference type;
                                        TextReference path;

                                        // retList is created only for the first EcuDtc. A dtcList
                                        // with no EcuDtc entries therefore also ends as null and
                                        // throws.
                                        if (retList == null)
                                        {
                                            retList = new ArrayList<EcuDtc>();
                                        }

                                        if (dtc.type != null)
                                        {
                                            // try to parse the type
                                            String[] typeArr = null;
                                            // The number of ';' parts picks the reference kind:
                                            // "k;o" gives a tagged reference of k and o, while "k"
                                            // or "a;b;c" uses only the first part.
                                            typeArr = dtc.type.getText().split(";");

                                            // found the specific type and object
                                            if (typeArr.length == 2)
                                            {
                                                type = ReferenceFactory.createTaggedReference(serviceProvider, session,
                                                        typeArr[0], typeArr[1]);
                                            }
                                            else
                                            {
                                                // the type does not contain object type info, need to retrieve it
                                                type = ReferenceFactory.createReference(serviceProvider, session, typeArr[0]);
                                            }

                                        }
                                        else
                                        {
                                            type = null;
                                        }

                                        if (dtc.path != null)
                                        {
                                            path = ReferenceFactory.createReference(serviceProvider, session,
                                                    dtc.path.getText());
                                        }
                                        else
                                        {
                                            path = null;
                                        }

                                        // create status object
                                        DtcStatus dtcStatusAux = dtc.status;
                                        TextReference statusPath;
                                        TextReference sporadicValue;
                                        TextReference presentValue;

                                        // dtc.status is read without a null check, so every EcuDtc
                                        // from the workflow must carry a status object.
                                        if (dtcStatusAux.path != null)
                                        {
                                            statusPath = ReferenceFactory.createReference(serviceProvider, session,
                                                    dtcStatusAux.path.getText());
                                        }
                                        else
                                        {
                                            statusPath = null;
                                        }

                                        if (dtcStatusAux.sporadicValue != null)
                                        {
                                            sporadicValue = ReferenceFactory.createReference(serviceProvider, session,
                                                    dtcStatusAux.sporadicValue.getText());
                                        }
                                        else
                                        {
                                            sporadicValue = null;
                                        }

                                        if (dtcStatusAux.presentValue != null)
                                        {
                                            presentValue = ReferenceFactory.createReference(serviceProvider, session,
                                                    dtcStatusAux.presentValue.getText());
                                        }
                                        else
                                        {
                                            presentValue = null;
                                        }

                                        // A new DtcStatus holds the resolved references, each null
                                        // where the source text was null; the old status object is
                                        // left unchanged.
                                        DtcStatus newDtcStatusAux = new DtcStatus(statusPath, sporadicValue, presentValue);

                                        // Set new type, path and status
                                        dtc.type = type;
                                        dtc.path = path;
                                        dtc.status = newDtcStatusAux;
                                        // The EcuDtc is updated in place and then added, so the
                                        // returned list shares its entries with the dtcList
                                        // variable.
                                        retList.add(dtc);
                                    }
                                }
                            }
                            else
                            {
                                // An empty dtcList counts as success and returns an empty list,
                                // unlike a non-empty list without any EcuDtc.
                                retList = new ArrayList<EcuDtc>();
                            }
                        }
                    }
                }
                catch (ValidationException e)
                {
                    // Validation and execution failures from setting the variables or running the
                    // workflow are rewrapped as EngineException.
                    throw new EngineException(e);
                }
                catch (ExecutionException e)
                {
                    throw new EngineException(e);
                }
            }
            else
            {
                // no workflow based reading, use the template reader
                retList = getDtcTemplate().readDtcs();
            }

            // Both paths end here: each DTC whose known flag is false gets the default path and
            // type where those are null, while known DTCs keep theirs.
            if (retList != null)
            {
                // Entries are cast to EcuDtc on each next(), so a template list holding another
                // type fails here with ClassCastException.
                Iterator<EcuDtc> it = retList.iterator();
                EcuDtc dtc;
                // The two defaults are built once per call, and the same reference objects are
                // shared by every DTC they fill.
                TextReference defaultPath = ReferenceFactory.createReference(serviceProvider, session, "@10207");
                TextReference defaultType = ReferenceFactory.createReference(serviceProvider, session, "@0");

                while (it.hasNext())
                {
                    dtc = it.next();

                    if ((!dtc.known) && (dtc.path == null))
                    {
                        dtc.path = defaultPath;
                    }

                    if ((!dtc.known) && (dtc.type == null))
                    {
                        dtc.type = defaultType;
                    }
                }
            }
            else
            {
                throw new EngineException("DTC reading failed, reader returned null");
            }
        }
        catch (AvCalcException e)
        {
            throw new EngineException(e);
        }
        catch (EcuException e)
        {
            throw new EngineException(e);
        }
        catch (DataException e)
        {
            throw new EngineException(e);
        }

        return retList;
    }

    /**
     * In workflow mode the returned list is the one handed to the workflow as ffList; nothing is
     * read back from the variables after execution.
     */
    @Override
    public final List readFreezeFrame(EcuDtc dtc) throws VciException, InterruptedException, WrappedException, EngineException
    {
        List objs = new ArrayList();
        try
        {
            // Chosen by the flag from readDtcs, not by the group setting, so a call made before
            // any workflow-mode readDtcs uses the template.
            if (freezeFrameDone)
            {
                final String FREEZE_FRAME_LIST_KEY = "ffList";
                final String FREEZE_FRAME_DTC_KEY = "ffDTC";
                String ffWFName = null;

                List folderList = session.listKeyPairs(config.name, "FT_FFHANDLING");

                // Only the first FT_FFHANDLING key pair is used; an empty result is an error.
                if (folderList.size() > 0)
                {
                    ffWFName = (String)folderList.get(0);
                }
                else
                {
                    throw new EngineException("FreezeFrame reading failed, no read Freezeframe WF available");
                }

                SequenceService job = (SequenceService)config.findService(SequenceService.class);
                Session wf = job.createTask(ffWFName);

                if (wf == null)
                {
                    throw new EngineException("DTC reading failed, no read dtc WF available");
                }

                try
                {
                    final Listener ffListener = new FreezeFrameListener(this);
                    // Both variables are in place before execute. The list already holds one
                    // DtcFreezeFrame for this DTC, with the ECU address as its source, an empty
                    // record list and no description.
                    config.getVariables().setValue(FREEZE_FRAME_DTC_KEY, dtc);
                    objs.add(new DtcFreezeFrame(config.getEcu().getServices().getEcuAddress(), dtc, new ArrayList(), null));
                    config.getVariables().setValue(FREEZE_FRAME_LIST_KEY, objs);
                    wf.execute(ffListener);
                }
                catch (ValidationException e)
                {
                    throw new EngineException(e);
                }
                catch (ExecutionException e)
                {
                    throw new EngineException(e);
                }
            }
            else
            {
                // no workflow based reading, use the template reader
                objs = getDtcTemplate().readFreezeFrame(dtc);
            }

            // Only the template path can give null here, since the workflow path always returns
            // its own list.
            if (objs == null)
            {
                throw new EngineException("DTC reading failed, reader returned null");
            }
        }
        catch (AvCalcException e)
        {
            throw new EngineException(e);
        }
        catch (EcuException e)
        {
            throw new EngineException(e);
        }

        return objs;
    }

    /**
     * True when an FT_FFHANDLING key pair exists. Otherwise it asks the template, but only if one
     * was already created, so before any template read it answers false rather than creating one.
     */
    @Override
    public final boolean hasFreezeFrame()
    {
        final List folderList = session.listKeyPairs(config.name, "FT_FFHANDLING");

        return folderList.size() > 0 ? true : dtcTemplate == null ? false : dtcTemplate.hasFreezeFrame();
    }
}
