/*
 * Reads parameter values from ECUs over a channel, using definitions from an open database.
 * buildPidList asks each ECU which support variables it reports, matches them against each ECU's
 * supported sequence numbers, and returns the values together with a sorted request order.
 * readPids then sends one request per sequence number and hands each matching reply to
 * parseResponse. parseResponse decodes the raw bits and, depending on the definition's type,
 * evaluates a formula, looks up a switch or support entry, or keeps the raw number, writing the
 * result into the value. A formula can depend on another parameter, which readPidOnce fetches
 * through the same per-pass cache.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Decodes PID values from ECU responses using the database definitions and caches decoded values
 * per sequence number. Each pass of readPids starts a new cache, so a sequence number is
 * requested once per pass.
 */
public class PidReader {
    /**
     * Declared volatile and copied into a local in readPids, so one pass checks a single
     * consistent focus.
     */
    private volatile Focus focus;
    protected CllChannel ecu;
    private Logger log = LoggerFactory.getLogger(getClass());

    protected DtcDatabase database;
    /**
     * Replaced at the start of each readPids pass; both readPids and readPidOnce add entries to
     * it.
     */
    private ValueCache cache;

    /**
     * Collects the names of support entries matched in parseResponse; as a set, it keeps each name
     * once.
     */
    private Set supportNames;

    /**
     * Throws LookupException if the database is null or not open, so buildPidList can call filter
     * without checking it.
     */
    protected PidReader(CllChannel ecu, DtcDatabase database) throws LookupException {
        this.ecu = ecu;
        this.database = database;
        this.cache = new ValueCache();
        this.supportNames = new HashSet();

        if (database != null) {
            if (!database.isOpen()) {
                throw new LookupException("Database of OBDII module is not open");
            }
        } else {
            throw new LookupException("Required database object is null");
        }
    }

    /**
     * Keeps, in their original order, the definitions whose sprintf type is "support" in any
     * letter case; every definition needs a non-null sprintf.
     */
    private static List filterSupportPids(List pids) {
        List result = new ArrayList();

        Iterator iterator = pids.iterator();

        while(iterator.hasNext()) {
            DdoPidData info = (DdoPidData)iterator.next();
            if (info.sprintf.equalsIgnoreCase("support")) {
                result.add(info);
            }
        }

        return result;
    }

    private PidValue parseResponse(ByteArray response, PidValue item, Mode1PidList pidlist) throws VciException, InterruptedException, WrappedException {
        SwitchData matchSwitch = null;

        try {
            DdoPidData info = item.info;
            // Data starts two bytes in, after the service id and pid bytes, so minValue is an
            // offset into the data and maxValue is the length passed to the decoder.
            int offset = info.minValue + 2;

            int length = info.maxValue;
            int scale = info.scale;
            // The bytes are first decoded without the sign mode; a signed formula decodes the same
            // bytes again as two's complement.
            BigInteger value = BigIntegerDecoder.decode(response, offset, length, scale, ByteOrder.BIG_ENDIAN);
            String infoName = info.name;
            this.log.debug("parseValueFromResponse: {}", infoName);
            // The type is lowercased, so the database may write formel, switch, support or rawval
            // in any case; any other type resets the value.
            String type = info.sprintf.toLowerCase();
            if ("formel".equals(type)) {
                PidFormulaData formula = info.pidFormula;
                if (formula != null) {
                    String formulaString = formula.formula;
                    if (Boolean.TRUE.equals(formula.signed)) {
                        value = BigIntegerDecoder.decodeWithSign(response, offset, length, scale, ByteOrder.BIG_ENDIAN, IntegerSignMode.SIGNED_TWO_COMPLEMENT);
                    }

                    this.log.trace("Using formula: x={} formula={}", value.doubleValue(), formulaString);
                    FormulaEvaluator parser = FormulaEvaluator.create();
                    parser.variables.put("x", new BigDecimal(value));
                    BigDecimal expValue = parser.evaluate(formulaString);
                    // When the formula names a scaling pid, readPidOnce reads it, either sending
                    // another request or reusing this pass's cache. The alternative formula is
                    // used only if the scaling value is above zero, with x as the first result and
                    // s as the scaling value: x=50 and s=2 in a formula x*s gives 100.
                    String alternativeScalingPidName = formula.useScalingPid;
                    if (alternativeScalingPidName != null) {
                        PidValue alternativeScalingPid = this.readPidOnce(pidlist, pidlist.findValue(item.ecuAddress, alternativeScalingPidName));
                        if (alternativeScalingPid != null) {
                            double scalingValue = alternativeScalingPid.value;
                            if (scalingValue > 0.0D) {
                                this.log.debug("Scaling value {} is > 0, so applying second formula", scalingValue);
                                PidFormulaData alternativeFormula = info.alternativeFormula;
                                if (alternativeFormula != null) {
                                    if (this.log.isTraceEnabled()) {
                                        this.log.trace("Scaling formula: x={} s={} formula={}", new Object[]{expValue, scalingValue, alternativeFormula.formula});
                                    }
                                    FormulaEvaluator scalingParser = FormulaEvaluator.create();
                                    scalingParser.variables.put("x", expValue);
                                    scalingParser.variables.put("s", new BigDecimal(scalingValue));
                                    formatValue(item, scalingParser.evaluate(alternativeFormula.formula), alternativeFormula);
                                } else {
                                    formatValue(item, expValue, formula);
                                }
                            } else {
                                formatValue(item, expValue, formula);
                            }
                        } else {
                            formatValue(item, expValue, formula);
                        }
                    } else {
                        formatValue(item, expValue, formula);
                    }
                } else {
                    // Without formula data, the value is reset rather than keeping an earlier
                    // result.
                    this.log.error("No formula defined for {}", info);
                    item.reset();
                }
            } else if ("switch".equals(type)) {
                // The switch type needs an exact match on the decoded integer and takes the first
                // such entry of supportedValues. That entry becomes meta, and its state becomes
                // the text.
                int valueInt = value.intValue();
                List supportedValues = info.supportedValues;
                if (supportedValues != null) {
                    Iterator iterator = supportedValues.iterator();
                    while (iterator.hasNext()) {
                        SwitchData sw = (SwitchData) iterator.next();
                        if (sw.value == valueInt) {
                            this.log.debug("Switch value found: {}", sw);
                            matchSwitch = sw;
                            break;
                        }
                    }
                }
                if (matchSwitch != null) {
                    item.meta = matchSwitch;
                    item.setResult(valueInt, matchSwitch.switchState);
                } else {
                    this.log.debug("No switch value found for {}", valueInt);
                    item.reset();
                }
            } else if ("support".equals(type)) {
                // The support type takes the first switchValues entry whose masked value equals
                // the expected value: mask 0x03 with expected 0x01 and data 0x05 gives 0x05 & 0x03
                // = 0x01, a match.
                int support = value.intValue();
                List switchValues = info.switchValues;
                SupportedValue match = null;

                if (switchValues != null) {
                    Iterator iterator = switchValues.iterator();

                    while (iterator.hasNext()) {
                        SupportedValue s = (SupportedValue) iterator.next();
                        if ((s.bitMask & support) == s.expectedValue) {
                            match = s;
                            break;
                        }
                    }
                }

                if (match != null) {
                    String supportName = match.supportedValue;
                    this.supportNames.add(supportName);
                    item.setResult(support, match.supportedValue);
                } else {
                    this.log.debug("No support value found for {}", support);
                    item.reset();
                }
            } else if ("rawval".equals(type)) {
                // A raw value keeps the decimal text of the decoded integer, and its double as the
                // number.
                this.log.debug("Pid has rawvalue \'{}\'", value);
                String rawString = value.toString();
                item.setResult(value.doubleValue(), rawString);
            } else {
                this.log.error("Type {} NOT SUPPORTED", type);
                item.reset();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            this.log.debug("Pid invalid, not enough bytes");
            item.reset();
        } catch (ExpressionException ex) {
            this.log.trace("Formula parsing failed", ex);
            item.reset();
        }

        // The same item that was passed in is returned, changed in place.
        return item;
    }

    /**
     * Returns a value for pidItem's sequence number, reading it at most once per cache pass; a
     * null input returns null.
     */
    private PidValue readPidOnce(Mode1PidList pidlist, PidValue pidItem) throws VciException, InterruptedException, WrappedException {
        EcuResponse responseForPid = null;
        PidValue newPid = null;
        if (pidItem != null) {
            List cachedValuesPerPid;
            int pid = pidItem.info.sequenceNo;
            // A cached entry equal to pidItem is returned as it is. Cached values of other ECUs
            // under the same number do not count, so the request is sent again.
            if (this.cache.hasValues(pid)) {
                cachedValuesPerPid = this.cache.getValues(pid);
                int index = cachedValuesPerPid.indexOf(pidItem);
                if (index >= 0) {
                    newPid = (PidValue) cachedValuesPerPid.get(index);
                    this.log.debug("Using cached value of {}", newPid);
                    return newPid;
                }
            }

            if (this.log.isTraceEnabled()) {
                this.log.debug("readPidOnce PID {}", Integer.toHexString(pidItem.info.sequenceNo.intValue()));
            }

            // This is always a two-byte mode 1 request, whatever info type the caller uses, so the
            // positive reply is checked against 65 = 1 + 64.
            ByteArray request = new ByteArray();
            request.appendByte(1);   // Mode
            request.appendByte(pid);

            EcuResponses responses = CopCommands.sendReceive(this.ecu, request);
            Sortable ecuAddress = pidItem.ecuAddress;

            EcuResponse value;
            Sortable responseAddress;
            // Only the first reply from pidItem's own ECU is used for pidItem.
            for (Iterator iterator = responses.responses.iterator(); iterator.hasNext(); ) {
                value = (EcuResponse) iterator.next();
                responseAddress = value.ecuAddress;
                if (responseAddress.equals(ecuAddress)) {
                    responseForPid = value;
                    break;
                }
            }

            if (responseForPid != null) {
                ByteArray response = responseForPid.response;
                int sid = response.getUnsignedByte(0);
                int responsePid = response.getUnsignedByte(1);

                if (sid == 65 && responsePid == pid) {
                    this.parseResponse(responseForPid.response, pidItem, pidlist);
                } else {
                    this.log.debug("Invalid pid because SID or PID in response wrong");
                    pidItem.reset();
                }
            } else {
                if (this.log.isTraceEnabled()) {
                    this.log.trace("No response from ECU {} of mode1Value {}. Invalidating.", pidItem.ecuAddress, pidItem);
                }

                pidItem.reset();
            }

            // On the first read of this number in the pass, every ECU's reply is parsed into all
            // of that ECU's enabled values for the number, and each is cached, so later lookups
            // for other ECUs need no new request. Replies with the wrong service id or pid reset
            // those values but still cache them.
            if (!this.cache.hasValues(pid)) {
                Iterator iterator = responses.iterator();

                while (iterator.hasNext()) {
                    EcuResponse otherResponse = (EcuResponse) iterator.next();
                    Sortable otherAddress = otherResponse.ecuAddress;
                    List mode1PidList = pidlist.getValues(otherAddress, pid);
                    Iterator valueIterator = mode1PidList.iterator();

                    while (valueIterator.hasNext()) {
                        PidValue otherValue = (PidValue) valueIterator.next();
                        if (otherValue.info.isEnabled()) {
                            ByteArray otherBytes = otherResponse.response;
                            if (otherBytes.length > 1 && otherBytes.getUnsignedByte(0) == 65 && otherBytes.getUnsignedByte(1) == pid) {
                                newPid = this.parseResponse(otherBytes, otherValue, pidlist);
                            } else {
                                otherValue.reset();
                                newPid = otherValue;
                            }
                            this.cache.addValue(pid, newPid);
                        }
                    }
                }
            }

            // pidItem is returned even after a reset, never null here.
            return pidItem;
        } else {
            return null;
        }
    }

    /*
        Formats the evaluated value with the sprintf pattern of the formula
        and stores it in the pid value.
     */
    private void formatValue(PidValue pid, BigDecimal value, PidFormulaData formula) {
        try {
            if (formula.sprintf != null) {
                // Turning "%.0f" into "%d" sends whole-number patterns through BigInteger, which
                // truncates toward zero, so 12.7 prints as "12", not "13".
                String pattern = formula.sprintf.replace("%.0f", "%d");
                String string;
                if ("%d".equals(pattern)) {
                    string = value.toBigInteger().toString();
                    pid.setResult(value.doubleValue(), string);
                } else if ("%x".equals(pattern)) {
                    // "%x" needs an integral value: 255 gives "FF", while 12.5 makes BigInteger
                    // throw NumberFormatException, which resets the value.
                    string = (new BigInteger(value.toString())).toString(16).toUpperCase();
                    pid.setResult(value.doubleValue(), string);
                } else {
                    // Other patterns get the double, formatted in the default locale, so "%.1f"
                    // with 12.34 gives "12.3", and the decimal mark may be a comma.
                    string = String.format(pattern, value.doubleValue());
                    pid.setResult(value.doubleValue(), string);
                }

                this.log.trace("Pid has values \'{}\' and as string \'{}\'", value, string);
            } else {
                this.log.error("No sprintf pattern defined for {}", formula);
                pid.reset();
            }
        } catch (NumberFormatException ex) {
            this.log.warn("Could not convert value {}. Exception: {}", pid, ex);
            pid.reset();
        }

    }

    // Reads the support bit masks and collects the support variables reported by each ECU
    private List readSupportedPids(List pids, int infoType) throws VciException, InterruptedException, WrappedException {
        List result = new ArrayList();

        for (DdoPidData info : (List<DdoPidData>) pids) {
            int pid = info.sequenceNo.intValue();

            ByteArray request = new ByteArray();
            // Two-byte info types go out high byte first; type 2 gets an extra zero byte after the
            // pid.
            if (infoType > 255) {
                request.appendByte(infoType / 256);
                request.appendByte(infoType % 256);
            } else {
                request.appendByte(infoType);
            }
            request.appendByte(pid);
            if (infoType == 2) {
                request.appendByte(0);
            }

            EcuResponses response = CopCommands.sendReceive(this.ecu, request);
            if (response == null || response.size() == 0) {
                continue;
            }
            for (EcuResponse value : (Iterable<EcuResponse>) response) {
                Sortable address = value.ecuAddress;
                ByteArray array = value.response;
                // A reply is kept if it starts with infoType + 64 and the pid, or, for two-byte
                // types, with the word infoType + 16384 and the pid at byte 2; 0x3101 expects
                // 0x71, 0x01, pid.
                if(!(array.length >= 2 && array.getUnsignedByte(0) == infoType + 64 && array.getUnsignedByte(1) == pid)) {
                    if (!(array.length >= 3 && array.getUnsignedByte(0) * 256 + array.getUnsignedByte(1) == infoType + 16384 && array.getUnsignedByte(2) == pid)) {
                        continue;
                    }
                }

                // Deleting byte 2 removes the byte after the pid for type 2, and the pid itself
                // for two-byte types, so the data starts at index 2 for minValue + 2 in every
                // case.
                if (infoType == 2 || infoType > 255) {
                    array.deleteByte(2);
                }

                try {
                    int supportInfo = BigIntegerDecoder.decode(array, info.minValue + 2, info.maxValue, info.scale, ByteOrder.BIG_ENDIAN).intValue();
                    List switchValues = info.switchValues;

                    // Unlike parseResponse, every matching entry adds a variable, so one mask can
                    // yield several names, and repeated replies can add duplicates.
                    if (switchValues != null) {
                        for (Object switchValue : switchValues) {
                            SupportedValue sw = (SupportedValue) switchValue;
                            if ((sw.bitMask & supportInfo) == sw.expectedValue) {
                                String supportedVar = sw.supportedValue;
                                result.add(new EcuSupportVariable(address, supportedVar));
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.log.info("Not enough bytes in ECU answer {} when reading supported PIDs. {}", array, e);
                }
            }
        }

        return result;
    }

    /**
     * Builds the values from the database definitions for ecuList, whose elements must be
     * InfoTypeSupport; an empty definition list gives an empty Mode1PidList.
     */
    protected final Mode1PidList buildPidList(List ecuList, int infoType) throws VciException, InterruptedException, WrappedException, LookupException {
        List supportedPidList = new ArrayList();
        Set supportedSequenceNos = new HashSet();

        List pids = database.filter(ecuList);

        if(pids.size() > 0){
            List supportedPids = filterSupportPids(pids);
            // Support variables are read before matching, so definitions with a shortName can be
            // checked against them.
            List supportedByECU = readSupportedPids(supportedPids,infoType);
            log.info("Supported Variables: {}", supportedByECU);

            Iterator ecuIterator = ecuList.iterator();

            // The outer loop runs once and ends at the break after all ECUs are handled.
            while(true) {
                InfoTypeSupport ec;
                Sortable ecuaddress;
                while(ecuIterator.hasNext()) {
                    ec = (InfoTypeSupport)ecuIterator.next();
                    ecuaddress = ec.getEcuAddress();
                    Iterator typeIterator = ec.getSupportedInfoTypes().iterator();

                    while(typeIterator.hasNext()) {
                        Integer sequenceNo = (Integer)typeIterator.next();

                        int seqNo = sequenceNo.intValue();
                        Iterator pidIterator = pids.iterator();

                        while(pidIterator.hasNext()) {
                            DdoPidData pidData = (DdoPidData)pidIterator.next();
                            if(pidData.sequenceNo.intValue() == seqNo){
                                boolean isSupported = true;

                                // A definition without a shortName is included whenever its
                                // sequence number is supported. A definition with one needs a
                                // support variable from the same ECU with that name in any case,
                                // so ECU A with name "X" matches an entry (A, "x").
                                if (pidData.shortName != null) {
                                    String shortName = pidData.shortName;
                                    isSupported = false;
                                    Iterator variableIterator = supportedByECU.iterator();

                                    while(variableIterator.hasNext()) {
                                        EcuSupportVariable sv = (EcuSupportVariable)variableIterator.next();
                                        if (sv.ecuAddress.equals(ecuaddress) && sv.variableName.equalsIgnoreCase(shortName)) {
                                            isSupported = true;
                                        }
                                    }
                                }

                                if (isSupported) {
                                    supportedPidList.add(new PidValue(ecuaddress, pidData));
                                    supportedSequenceNos.add(seqNo);
                                }
                            }
                        }
                    }
                }
                break;
            }
        } else {
            log.warn("PID Data couldnt be loaded from database or nothing supported");
        }

        // The set removes duplicate sequence numbers, and sorting them ascending gives the order
        // readPids requests them in.
        List requestSequenceNos = new ArrayList(supportedSequenceNos);
        Collections.sort(requestSequenceNos);
        return new Mode1PidList(supportedPidList, requestSequenceNos);
    }

    /**
     * Requests each sequence number once and updates all its PidValues. A value not updated by any
     * answer is reset with its meta cleared. Sequence numbers already cached in this pass are skipped.
     */
    protected final Mode1PidList readPids(Mode1PidList pidList, int infoType) throws VciException, InterruptedException, WrappedException {
        this.cache = new ValueCache();
        Focus focus = this.focus;
        Iterator iterator;
        // With an active focus, only the sequence numbers of values in focus are requested, each
        // once, in list order; otherwise the full sorted list is used.
        if (focus != null && focus.isActive()) {
            pidList.logger.trace("Optimized pid request with focus {}", focus);
            List optimizedPidList = new ArrayList();

            for (int index = 0;index < pidList.size();index++) {
                if(focus.isInFocus(pidList.getValue(index))) {
                    PidValue value = pidList.getValue(index);
                    int seqNo = value.info.sequenceNo.intValue();
                    pidList.logger.trace("Adding item to focus: {}", value);
                    // contains compares the boxed number, so a sequence number shared by several
                    // ECUs is added once.
                    if (!optimizedPidList.contains(seqNo)) {
                        optimizedPidList.add(Integer.valueOf(seqNo));
                    }
                }
            }

            pidList.logger.trace("Temporary optimized list of pids: {}. Normal pid list has size {}", optimizedPidList, Integer.valueOf(pidList.pids.size()));
            iterator = optimizedPidList.iterator();
        } else {
            pidList.logger.trace("Using non-optimized pid list (full range)");
            iterator = pidList.pids.iterator();
        }

        while(iterator.hasNext()) {
            int pid = ((Integer)iterator.next()).intValue();
            if (this.cache.hasValues(pid)) {
                this.cache.getValues(pid);
            } else {
                if (this.log.isTraceEnabled()) {
                    this.log.debug("readPidsOnce PID {}", Integer.toHexString(pid));
                }

                ByteArray requestData = new ByteArray();
                // The request bytes are built the same way as in readSupportedPids.
                if (infoType > 255) {
                    requestData.appendByte(infoType / 256);
                    requestData.appendByte(infoType % 256);
                } else {
                    requestData.appendByte(infoType);
                }
                requestData.appendByte(pid);
                if (infoType == 2) {
                    requestData.appendByte(0);
                }

                // invalidValues starts with the values getValues returns for a null address, and
                // each value reached through a reply is removed; whatever is left gets reset after
                // all replies.
                List pidValues = pidList.getValues((Sortable)null, pid);
                Set invalidValues = new HashSet(pidValues);
                // Yields the thread before each request, letting other threads run between
                // requests.
                Thread.yield();
                EcuResponses response = CopCommands.sendReceive(this.ecu, requestData);
                if (response != null && response.size() != 0) {
                    Iterator responseIterator = response.iterator();

                    while(responseIterator.hasNext()) {
                        EcuResponse erv = (EcuResponse)responseIterator.next();
                        Sortable ecuAddressFromResponse = erv.ecuAddress;
                        ByteArray array = erv.response;
                        List mode1Values = pidList.getValues(ecuAddressFromResponse, pid);
                        // Replies from ECUs with no values for this number are ignored, and their
                        // bytes are not read.
                        if (mode1Values.size() > 0) {
                            int sid = array.getUnsignedByte(0);
                            int pidByte = array.getUnsignedByte(1);
                            int extSid = 0;
                            // For two-byte types, the service word fills bytes 0 and 1 and the pid
                            // is byte 2, which is then deleted; for type 2, byte 2 is deleted as
                            // well. Either way, data starts at index 2 for parseResponse. Each
                            // reply array is changed once, before any of its values are parsed.
                            if (infoType > 255) {
                                extSid = array.getUnsignedByte(0) * 256 + array.getUnsignedByte(1);
                                pidByte = array.getUnsignedByte(2);
                                array.deleteByte(2);
                            }
                            if (infoType == 2) {
                                array.deleteByte(2);
                            }

                            Iterator valueIterator = mode1Values.iterator();

                            while (valueIterator.hasNext()) {
                                PidValue hilValue = (PidValue) valueIterator.next();
                                // The check accepts infoType + 64 in byte 0, or infoType + 16384
                                // in the first two bytes (0x7101 for 0x3101), together with the
                                // matching pid.
                                if ((sid == infoType + 64 || extSid == infoType + 16384) && pidByte == pid) {
                                    this.parseResponse(array, hilValue, pidList);
                                } else {
                                    this.log.debug("Invalid pid because SID or PID in response wrong");
                                    hilValue.reset();
                                    if (hilValue.meta != null) {
                                        hilValue.meta = null;
                                    }
                                }
                                // Disabled values are parsed but not cached; they still leave
                                // invalidValues, because a reply reached them.
                                if (hilValue.info.isEnabled()) {
                                    this.cache.addValue(pid, hilValue);
                                }
                                invalidValues.remove(hilValue);
                            }
                        }
                    }
                } else {
                    this.log.debug("No response for readPidsOnce.");
                }

                Iterator invalidIterator = invalidValues.iterator();

                while(invalidIterator.hasNext()) {
                    PidValue invalidValue = (PidValue)invalidIterator.next();
                    this.log.debug("Need to invalidate non updated value {}", invalidValue);
                    invalidValue.reset();
                    if (invalidValue.meta != null) {
                        invalidValue.meta = null;
                    }
                }
            }
        }
        return pidList;
    }

}
