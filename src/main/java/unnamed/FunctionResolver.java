/*
 * Maps a script function name to a newly created function object on each request. The name is
 * compared against a fixed chain of string literals, and a match creates a new instance. Some
 * functions receive the variant from the call, and the trouble-code and freeze-frame functions
 * that need them also get the fiber's settings. A name that matches nothing, including the two
 * that are listed but have no function, is logged and raised as an EngineException. A null name
 * returns null without an error.
 */
package unnamed;

import org.slf4j.Logger;

public class FunctionResolver implements FunctionFactory {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Each call builds a new object, so separate uses of the same name share no state through this
     * resolver.
     */
    @Override
    public final Invocable create(String name, DiagnosticContext fiber, Variant context) throws EngineException {

        // fn stays null only when no branch assigns it, and the check after the chain turns that
        // into an error.
        ScriptFunction fn = null;

        // A null name skips both the lookup and the error, so the caller receives null.
        if (name != null) {

            if ("ajsfunbox.common.seedandkey.key_from_seed_byte".equals(name)) {
                fn = new KeyFromSeedByteFunction();
            } else if ("ajsfunbox.common.seedandkey.key_from_seed_table".equals(name)) {
                // not supported: reported as unknown below
            } else if ("ajsfunbox.common.util.getTimestamp".equals(name)) {
                fn = new TimestampFunction();
            } else if ("ajsfunbox.common.util.substrCount".equals(name)) {
                fn = new CountOccurrences();
            } else if ("ajsfunbox.common.util.substrUtil".equals(name)) {
                fn = new Substring();
            } else if ("ajsfunbox.common.util.intvalUtil".equals(name)) {
                fn = new ToInteger();
            } else if ("ajsfunbox.common.util.getObdCode".equals(name)) {
                fn = new ObdCodeFunction();
            } else if ("ajsfunbox.common.util.arrayMerge".equals(name)) {
                fn = new ArrayMergeFunction();
            } else if ("ajsfunbox.common.util.power".equals(name)) {
                fn = new Power();
            } else if ("ajsfunbox.common.util.readBitConf".equals(name)) {
                // From here on, some constructors take the variant, which ties the new function to
                // the variant of this call.
                fn = new MatchConfigNames(context);
            } else if ("ajsfunbox.common.util.writeBitConf".equals(name)) {
                fn = new ToggleConfigBit(context);
            } else if ("ajsfunbox.common.util.calcCRC".equals(name)) {
                fn = new CalcCrcFunction(context);
            } else if ("ajsfunbox.common.util.getYear".equals(name)) {
                fn = new GetYearFunction();
            } else if ("ajsfunbox.common.util.getMonth".equals(name)) {
                fn = new GetMonthFunction();
            } else if ("ajsfunbox.common.util.getDay".equals(name)) {
                fn = new GetDayFunction();
            } else if ("ajsfunbox.common.util.getValueFromConstant".equals(name)) {
                fn = new ConstantValueFunction(context);
            } else if ("ajsfunbox.common.util.getRandomInt".equals(name)) {
                fn = new RandomIntFunction();
            } else if ("ajsfunbox.common.util.hexStringToDec".equals(name)) {
                fn = new HexToDecimalStrict();
            } else if ("ajsfunbox.common.util.hexDec".equals(name)) {
                fn = new HexToDecimal();
            } else if ("ajsfunbox.common.util.minValue".equals(name)) {
                fn = new ListMin();
            } else if ("ajsfunbox.common.util.maxValue".equals(name)) {
                fn = new ListMax();
            } else if ("ajsfunbox.common.util.decHex".equals(name)) {
                fn = new DecHexFunction();
            } else if ("ajsfunbox.common.util.powUtil".equals(name)) {
                fn = new PowFunction();
            } else if ("ajsfunbox.common.util.strlenUtil".equals(name)) {
                fn = new StrlenFunction();
            } else if ("ajsfunbox.common.util.sdIsEcuConnected".equals(name)) {
                fn = new IsCommStarted(context);
            } else if ("ajsfunbox.common.util.rawFloat".equals(name)) {
                fn = new ParseNumber();
            } else if ("ajsfunbox.kfz.psa.seedandkey.seed_key_psa_1".equals(name)) {
                // not supported: reported as unknown below
            } else if ("ajsfunbox.dtc.dtcUtil.addDtcEntry".equals(name)) {
                fn = new AddDtcEntryFunction(context);
            } else if ("ajsfunbox.dtc.dtcUtil.addDtcEntryOPEGlobal".equals(name)) {
                // fiber.getSettings() is read at creation, and only in the branches that use it,
                // so a null fiber fails only for those names.
                fn = new AddGlobalDtcEntryFunction(context, fiber.getSettings());
            } else if ("ajsfunbox.dtc.dtcUtil.addFFEntry".equals(name)) {
                fn = new AddFreezeFrameDataFunction(context, fiber.getSettings());
            } else if ("ajsfunbox.dtc.dtcUtil.addFFEntryFFAVs".equals(name)) {
                fn = new SetFreezeFrameValueFunction(context, fiber.getSettings());
            } else if ("ajsfunbox.dtc.dtcUtil.setReadDTCStatus".equals(name)) {
                fn = new SetReadDtcStatusFunction(context);
            } else if ("ajsfunbox.dtc.dtcUtil.setClearDTCStatus".equals(name)) {
                fn = new SetClearDtcStatusFunction(context);
            } else if ("ajsfunbox.dtc.dtcUtil.callFFService".equals(name)) {
                fn = new ReadFreezeFrameDataFunction(context, fiber.getSettings());
            } else if ("ajsfunbox.dtc.dtcUtil.setFFHeader".equals(name)) {
                fn = new AddFreezeFrameParamFunction(context, fiber.getSettings());
            } else if ("ajsfunbox.dtc.dtcUtil.setPreconditionFailed".equals(name)) {
                fn = new SetClearDtcPrecondFailedFunction(context);
            } else if ("ajsfunbox.dtc.dtcUtil.getDTCIndex".equals(name)) {
                fn = new GetDtcIndexFunction(context);
            } else if ("ajsfunbox.dtc.dtcUtil.addFFEntryOPEGlobal".equals(name)) {
                fn = new ReadFreezeFrameRecordFunction(context, fiber.getSettings());
            } else if ("ajsfunbox.dtc.dtcUtil.getPyhsicalCode".equals(name)) {
                fn = new GetDtcNumberFunction(context);
            } else if ("getVAGTP20ActText".equals(name)) {
                // This is the only name without the ajsfunbox prefix, so it must be matched
                // exactly as written.
                fn = new VagTp20ActTextFunction(context);
            } else if ("ajsfunbox.common.util.requestParameterUpdate".equals(name)) {
                // This function takes the fiber itself rather than its settings.
                fn = new FlushTempMap(fiber);
            } else if ("ajsfunbox.kfz.scania.seedandkey.seed_key_scania_1".equals(name)) {
                fn = new TeaCipher();
            } else if ("ajsfunbox.kfz.iveco.seedandkey.seed_key_iveco_1".equals(name)) {
                fn = new ByteMixer();
            }

            if (fn == null) {
                // The name is both logged and included in the exception message.
                log.error("AJFunbox: {} is unknown!", name);
                throw new EngineException(("AJFunbox '" + name + "' is unknown"));
            }
        }

        return fn;
    }
}
