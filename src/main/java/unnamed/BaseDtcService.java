/*
 * Base for the DTC services of one ECU variant. The constructor looks up the variant's data group.
 * The group's detail map supplies template variables, and its owner record describes the DTC read
 * request. readDtc and readDtcWithParams turn a record's property map into a PARAMS record, send
 * it to the ECU communicator named by the record, and keep only the answer from the variant's own
 * ECU address. collectParams then walks that answer's parameter tree into DtcLabels. Subclasses
 * that implement FreezeFrameReader get freeze-frame support through hasFreezeFrame and an
 * overriding readFreezeFrame.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseDtcService implements DtcTemplate {
    /**
     * Data group named after the variant; it is null when the data has no such group, which leaves
     * templateVars null and makes readDtc fail.
     */
    protected ComplexRecord                    serviceTab;
    /**
     * Name-to-value map read by getTemplateVar; it may stay null after construction.
     */
    private MapRecord                      templateVars;
    protected Variant                  context;
    protected Settings                     paramProvider;
    protected DataProvider                           sessionInfo;

    public BaseDtcService(final Variant aContext, final Settings aDefs, final DataProvider aVehicle) {
        context = aContext;
        paramProvider = aDefs;
        sessionInfo = aVehicle;
        serviceTab = context.getDataProvider().getGroup(context.getName());
        if (serviceTab != null) {
            templateVars = serviceTab.detail;
            // Only when the group has no detail map and the session is offline does the variant
            // fall back to the detail of the BaseVariant group of the request's ECU.
            if (templateVars == null && context.getSession().getCllState() == CllState.PDU_CLLST_OFFLINE) {
                templateVars = context.getEcu().getServices().getRequest()
                        .getEcu().getGroup("BaseVariant").detail;
            }
        }
    }

    /**
     * Walks the parameter tree depth first. Each parameter that has an actual value under its name
     * gets that value fed with the results and appended as DtcLabels. Children are visited whether
     * or not a value was found, so the list follows tree order.
     */
    private void collectResponseParams(final EcuResults aResult, final List aParams, final List aList) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
        Iterator it = aParams.iterator();
        while (it.hasNext()) {
            DataRecord myParam = (DataRecord) it.next();
            ActualValue myValue = ((ActualValueService) context
                    .getService(ActualValueService.class)).getActualValue(myParam.name);
            if (myValue != null) {
                myValue.processResponses(aResult);
                aList.add(new DtcLabels(myValue.getText(), myValue.getDisplayValue(),
                        myValue.getDisplayReference(), myValue.getNumber()));
            }
            if (myParam.hasChildren()) {
                collectResponseParams(aResult, myParam.getChildren(), aList);
            }
        }
    }

    public final RangedText findInfo(final String aKey) {
        String mySession = context.getName();
        return context.getDataProvider().findAlias(mySession,
                aKey);
    }

    public final RangedText findInfo(final String aKey, final CarMake aType) {
        return context.getDataProvider().findEntry(aKey, aType);
    }

    /**
     * Default for services without freeze frames: returns null, not an empty list;
     * FreezeFrameService overrides it.
     */
    @Override
    public List readFreezeFrame(EcuDtc aInfo) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
        return null;
    }

    /**
     * Requires the results to hold an answer for the variant's own ECU address; that answer's
     * top-level children are the roots of the walk.
     */
    public List collectParams(final EcuResults aResults) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
        ArrayList myList = new ArrayList();
        collectResponseParams(aResults, aResults
                .findResult(
                        context.getEcu().getServices().getEcuAddress())
                .getResult().getChildren(), myList);
        return myList;
    }

    public EcuResults readDtcWithParams(final SessionMessage aRead, final EcuDtc aInfo) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
        String dtcNumber;
        String myRecordName = aRead.name;
        Map myProgramParams = aRead.properties;
        Set myParamRef = myProgramParams.keySet();
        DataRecord myParams = new DataRecord("PARAMS");
        Iterator it = myParamRef.iterator();
        while (it.hasNext()) {
            String myKey = (String) it.next();
            // Any property key ending in DTC gets the DTC of aInfo instead of its stored value:
            // the text is parsed as a decimal number and formatted as HEX.
            if (myKey.endsWith("DTC")) {
                dtcNumber = DtcValueFormatter.format("HEX", new BigInteger(
                        aInfo.text));
                myParams.addChild(new DataRecord(myKey, dtcNumber));
            }
            else {
                // Other values are turned into text, so a null property becomes the text null.
                myParams.addChild(new DataRecord(myKey, String
                        .valueOf(myProgramParams.get(myKey))));
            }
        }
        EcuResults myResult = context.getEcu(myRecordName)
                .sendService(myParams);
        // Answers from other addresses do not count; without one from the own ECU the call fails.
        if (myResult.findResult(context.getEcu().getServices()
                .getEcuAddress()) == null) {
            throw new EngineException(
                    "Read DTC failed. No answer for the ECU.");
        }
        return myResult;
    }

    /**
     * Returns null when no linked entry exists, so callers must check before unboxing.
     */
    public final Integer getIntParam(final String aKey, final CarMake aType) {
        NamedCount myCount = context.getDataProvider().findLinkEntry(
                aKey, aType);
        return myCount != null ? Integer.valueOf(myCount.count) : null;
    }

    /**
     * Null when either the map or the entry is missing.
     */
    public final String getTemplateVar(final String aName) {
        return templateVars != null && templateVars.entries != null ? (String) templateVars.entries.get(aName) : null;
    }

    public final String requireTemplateVar(final String aName) throws DtcTableException {
        String myValue = getTemplateVar(aName);
        if (myValue == null) {
            throw new DtcTableException("The template variable " + aName + " is not defined in the data");
        }
        return myValue;
    }

    /**
     * Every failure, including the ECU exception carried in the answer, leaves this method
     * unchanged through sneakyThrow, so checked exceptions reach callers although none is
     * declared.
     */
    public final EcuResult readDtc() {
        try {
            EcuResult myResult;
            if (serviceTab == null || serviceTab.owner == null
                    || serviceTab.owner.name == null) {
                throw new DtcTableException("The DTC Read data is not defined");
            }
            // Unlike readDtcWithParams, the stored properties are sent as they are, without DTC
            // substitution.
            String myRecordName = serviceTab.owner.name;
            Map myProgramParams = serviceTab.owner.properties;
            Set myParamRef = myProgramParams.keySet();
            DataRecord myParams = new DataRecord("PARAMS");
            Iterator it = myParamRef.iterator();
            while (it.hasNext()) {
                String myKey = (String) it.next();
                myParams.addChild(new DataRecord(myKey, String
                        .valueOf(myProgramParams.get(myKey))));
            }
            EcuResults myResults = context.getEcu(myRecordName).sendService(
                    myParams);
            myResult = myResults.findResult(context.getEcu().getServices()
                    .getEcuAddress());
            if (myResult == null) {
                throw new DtcTableException("Read DTC failed. No answer.");
            }
            else {
                EcuException myException = myResult.exception;
                if (myException != null) {
                    // A failed answer is reported by throwing the exception stored in the result.
                    throw myException;
                }
            }
            return myResult;
        } catch (Throwable myThrown) {
            throw sneakyThrow(myThrown);
        }
    }

    @Override
    public final boolean hasFreezeFrame() {
        if (this instanceof FreezeFrameReader) {
            String myValue = getTemplateVar("DTA_BOOL_FREEZEFRAME");
            // A missing variable counts as enabled; any value other than true, ignoring case,
            // disables it, so yes gives false.
            boolean myFreeze = myValue == null ? true : Boolean.valueOf(myValue)
                    .booleanValue();
            return myFreeze;
        }
        else {
            return false;
        }
    }

    /**
     * Rethrows the given throwable unchanged, also checked ones, without
     * declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable aThrown) throws T {
        throw (T) aThrown;
    }
}
