/*
 * Builds an ECU identification string by running ident blocks against a diagnostic connection and
 * collecting the results in one string-keyed cache. identify drives the flow. Each block is
 * checked against conditions on earlier cached results, then buildIdentValue joins parts from
 * buildCriterionPart, which sends a service request and reads named values from the response. VIN
 * segments and sub-command values go into the same cache, each entry not equal to "null" is copied
 * into the connection's last response, and the final ident is read from the cache under the spec's
 * title. Blocks run in list order, so a condition only sees results of blocks evaluated before it.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A holder of static methods only; the private constructor prevents instances.
 */
public final class EcuIdentifier {

    private static final Logger logger = LoggerFactory.getLogger(EcuIdentifier.class);

    private EcuIdentifier() {
    }

    /**
     * Sends the service named by params.response, with its properties as a PARAMS record, unless
     * this block's cache already has a result for the same name and inputs. It then concatenates
     * the requested response values. It returns "" when no values are requested or when an
     * AvCalcException is logged, and it rethrows a WrappedException as an IdentException.
     */
    private static String buildCriterionPart(ServiceRequestParams params, ConnectionHandle connection, Map cache) throws VciException, InterruptedException, IdentException {
        String output = "";
        try {
            ComParamEntry entry = params.response;
            Map inputs = entry.properties;
            Set<String> inputKeys = inputs.keySet();
            DataRecord inputNode = new DataRecord("PARAMS");
            for (String key : inputKeys) {
                inputNode.addChild(new DataRecord(key, String.valueOf(inputs.get(key))));
            }
            EcuCommunicator comParam = connection.getVariants().getRequest().getService(entry.name);
            NameKeyPair key = new NameKeyPair(entry.name, inputNode);
            EcuResults result = null;
            // On a cache hit the stored result is reused and both the request and the
            // params.timestamp pause are skipped.
            if (!cache.containsKey(key)) {
                result = comParam.sendService(inputNode);

                /* Sleep thread */
                Long delay = params.timestamp;
                if (delay != null && delay >= 0) {
                    Thread.sleep(delay);
                }
                cache.put(key, result);
            } else {
                result = (EcuResults) cache.get(key);
            }

            List<String> values = entry.values;
            // With no values requested the result is "", even though the service may already have
            // been sent, and the entry.delayMs pause below is skipped.
            if (values.size() == 0) {
                return output;
            }

            StringBuilder buffer = new StringBuilder();
            DataRecord baseNode = result.getFirstResultData();
            for (int valuesIndex = 0; valuesIndex < values.size(); valuesIndex++) {
                DataRecord node = baseNode.findByName(values.get(valuesIndex));
                String chars = "";
                // A name missing from the response yields NIL and adds an empty string, but the
                // delimiter step below still runs for that index.
                if (!node.equals(DataRecord.NIL)) {
                    Object val = node.getValue();
                    if (val instanceof BigInteger) {
                        chars = ((BigInteger) val).toString().toUpperCase();
                    } else if (val instanceof String) {
                        chars = (String) val;
                    } else {
                        throw new ProtocolException("Unsupported paramter: \"" + val.getClass().getName() + "\" at DRO response, not included at response parsing!");
                    }
                }
                buffer.append(chars);
                String delim = params.description;
                // The delimiter follows only values at even indexes. With values a, b, c and
                // delimiter "-", the buffer becomes "a-bc-".
                if ((valuesIndex % 2 == 0) && delim != null) {
                    buffer.append(delim);
                }
            }

            /* Sleep thread */
            Long delay = entry.delayMs;
            // This pause runs after the values are read, whether or not the response came from the
            // cache.
            Thread.sleep(delay);

            output = buffer.toString();
        } catch (AvCalcException e) {
            logger.warn("Could not process criterion part " + params, e);
        } catch (WrappedException e) {
            throw new IdentException("Could not process criterion part " + params, e);
        }

        return output;
    }

    /**
     * Each pair is a start offset and a length. A segment that runs past the end of info is
     * dropped whole, not truncated: for info "WDB1234567" with pairs (0,3) and (8,5), the result
     * is "WDB", because 8+5 exceeds 10.
     */
    private static String extractSegments(String info, List<IntPair> segmentList) {
        StringBuilder buffer = new StringBuilder();
        for (IntPair segment : segmentList) {
            if (info.length() >= (segment.first + segment.second)) {
                buffer.append(info.substring(segment.first, segment.first + segment.second));
            }
        }
        return buffer.toString();
    }

    /**
     * Assembles prefix, first part, then delimiter plus part for each later item, then postfix.
     * The delimiter is written even when a part is empty, so parts "A", "", "C" with kind "/" give
     * "A//C".
     */
    private static String buildIdentValue(DtcRecord block, ConnectionHandle connection, Map cache) throws VciException, InterruptedException,
            IdentException {
        StringBuilder buffer = new StringBuilder();

        String prefix = block.prefix;
        if (prefix != null) {
            buffer.append(prefix);
        }

        List<ServiceRequestParams> params = block.items;
        logger.debug("Ident criterion parts are {}", params);
        String result = "";
        // An empty item list throws IndexOutOfBoundsException here. Only the first item is skipped
        // when it has no response; later items are always requested.
        ServiceRequestParams item = params.get(0);
        if (item.response != null) {
            result = buildCriterionPart(item, connection, cache);
        }
        // The literal text "null" is treated like an empty result and is not appended.
        if (!"null".equals(result) && !"".equals(result)) {
            buffer.append(result);
        }

        for (int index = 1; index < params.size(); index++) {
            String delimiter = block.kind;
            if (delimiter != null) {
                buffer.append(delimiter);
            }
            result = buildCriterionPart(params.get(index), connection, cache);
            if (!"null".equals(result) && !"".equals(result)) {
                buffer.append(result);
            }
        }

        String postfix = block.value;
        if (postfix != null) {
            buffer.append(postfix);
        }
        String ident = buffer.toString();

        /* Sleep thread */
        Long delay = block.timestamp;
        if (delay != null && delay >= 0) {
            Thread.sleep(delay);
        }
        return ident;

    }

    /**
     * Returns the ident found under spec.title, followed by code and description when the header
     * filter accepts the description. The informative idents are replaced by cache lookups of
     * spec.values when the status level is below 5.
     */
    public static IdentResults identify(ActuatorSpecRecord spec, ConnectionHandle connection, Settings config,
                                       List informativeIdents) throws VciException, InterruptedException, IdentException {
        // One map is shared by all blocks, VIN parts and sub-commands. Its keys are block names,
        // VIN ident names and sub-command variables prefixed with "[SC]:".
        Map<String, String> cache = new HashMap<String, String>();

        // get ecu name code
        String ecuName = spec.unit;

        // get all ecu ident blocks
        List<DtcRecord> identBlocks = spec.names;
        for (DtcRecord block : identBlocks) {
            evaluateIdentBlock(block, connection, cache, ecuName, !Strings.isEmpty(ecuName));
        }
        // get the vin info
        fillVinParts(spec.limits, connection, config, cache);
        fillSubCommandResults(spec.ranges, connection, config, cache);
        Set<Map.Entry<String, String>> cacheSet = cache.entrySet();
        for (Map.Entry<String, String> st : cacheSet) {
            String key = st.getKey();
            // Strips the 5-character "[SC]:" prefix so sub-command values are stored under their
            // bare variable names.
            if (key.startsWith("[SC]:")) {
                key = key.substring(5);
            }
            if (!"null".equals(st.getValue())) {
                connection.getLastResponse().setValue(key, st.getValue());
            }
        }
        String identString = cache.get(spec.title);
        StringBuffer buffer = new StringBuffer();
        if (identString != null) {
            buffer.append(identString);
        }
        String title = spec.description;
        String code = spec.code;
        CodeFilter codeFilter = null;
        if (connection.getVariants() != null) {
            codeFilter = connection.getVariants().getSettings().getHeader();
        }
        if (codeFilter != null) {
            if (title != null && codeFilter.accept(title)) {
                buffer.append(code).append(title);
            }
        }

        IdentResults result = new IdentResults(buffer.toString(), informativeIdents);
        // The list gets null for any name in spec.values that has no cache entry.
        if (connection.getVariants() != null && connection.getVariants().getSettings().getStatus().level < 5 && spec.values != null) {
            List<String> identList = new ArrayList<>();
            List<String> values = spec.values;
            for (String value : values)
                identList.add(cache.get(value));

            result.informativeIdents = identList;
        }
        return result;

    }

    /**
     * The buffer is shared by all VIN parts and never cleared, so each part's entry holds every
     * earlier part's segments plus its own. For two parts yielding "AB" and "CD", the stored
     * values are "AB" and "ABCD".
     */
    private static void fillVinParts(List<SystemSoftIdentCriteria> vinParts, ConnectionHandle connection, Settings config, Map<String, String> cache) {
        StringBuilder buffer = new StringBuilder();
        for (SystemSoftIdentCriteria part : vinParts) {
            switch (part.systemSoftName) {
                case VIN:
                    // In debug mode the demo value stands in for the connection's VIN. Otherwise
                    // the lowercase key is tried first, then the uppercase one. If neither is
                    // present, the part still stores the current buffer.
                    if (!config.isDebug()) {
                        String vinInfo = connection.getLastResponse().getString("vin");
                        if (vinInfo == null) {
                            vinInfo = connection.getLastResponse().getString("VIN");
                        }
                        if (vinInfo != null) {
                            buffer.append(extractSegments(vinInfo, part.systemSoftIndexList));
                        }
                    } else {
                        buffer.append(extractSegments(part.demoModeVal, part.systemSoftIndexList));
                    }
                    cache.put(part.identName, buffer.toString());
                    break;
            }
        }
    }

    /**
     * Conditions whose reference has no cached result are skipped. Negated conditions are ANDed
     * into the running flag and others are ORed, starting from true. So only a failing negated
     * condition can make the flag false, and a later passing non-negated one makes it true again.
     */
    private static void evaluateIdentBlock(DtcRecord block, ConnectionHandle connection, Map<String, String> cache, String ecuName,
                                           boolean isEcuNameDefined) throws VciException, InterruptedException, IdentException {
        boolean isBlockValid = true;
        // Responses are cached per block call, so identical requests repeat across blocks but not
        // within one block.
        Map localCache = new HashMap<>();
        logger.debug("Evaluating Ident Block : {}", block.name);

        if (block.entries != null) {
            isBlockValid = true;
            List<ValueCondition> conditions = block.entries;
            for (ValueCondition condition : conditions) {
                String reference = condition.attribute;
                String currIdentVal = cache.get(reference);
                if (currIdentVal == null) {
                    logger.debug("Couldn't find result for Ident Block : {} , Skip the Condition", reference);
                    continue;
                }
                boolean isValid = compareValues(currIdentVal, condition.operator, condition.value);

                if (condition.negated) {
                    isBlockValid = isBlockValid && isValid;
                } else {
                    isBlockValid = isBlockValid || isValid;
                }
            }
            logger.debug("Ident Conditions Evaluted Result : " + isBlockValid);
        }

        if (isBlockValid) {
            String ident;
            // Wraps the existing entry under record.code in title and detail. If no entry exists,
            // string concatenation inserts the text "null".
            if (block.flag) {
                DeviceInfoRecord record = block.descriptor;
                String oldIdent = cache.get(record.code);
                ident = record.title + oldIdent + record.detail;
                cache.put(record.code, ident);
                logger.info("Ident value changed old value : {}  new value : {}", oldIdent, ident);
            }

            if (block.enabled) {
                throw new ConnectionException("Ecu Identification is not Possible, ECU Disconnect is specified");
            }
            // The connection is reset when the block names a non-empty unit other than ecuName, or
            // otherwise when an ECU name is defined. The reset is skipped only when no ECU name is
            // defined and the unit is empty or matches it.
            if (!block.active && matchesEcuIndex(connection, block.count)) {
                String unit = block.text;
                if (!Strings.isEmpty(unit) && !unit.equals(ecuName)) {
                    connection.reset();
                } else if (isEcuNameDefined) {
                    connection.reset();
                }

                ident = buildIdentValue(block, connection, localCache);
                logger.debug("Ident Block Result : {}", ident);
                // An existing entry is replaced only by a non-empty result, so a later block with
                // the same name that yields "" keeps the earlier value. A new name is stored even
                // when its result is empty.
                if (cache.containsKey(block.name)) {
                    if (!ident.equals("")) {
                        cache.put(block.name, ident);
                    }
                } else {
                    cache.put(block.name, ident);
                }
            }

        }

    }

    /**
     * Matches when there are no variants, when the link is a DummyCll, or when the first position
     * of the current config name in the settings list equals count. An absent name gives -1.
     */
    private static boolean matchesEcuIndex(ConnectionHandle connection, int count) {
        boolean matchCount = true;
        if (connection.getVariants() != null) {
            List<FlagBase> configs = connection.getVariants().getSettings().listAll();
            List<String> clls = new ArrayList<String>();
            for (FlagBase entry : configs) {
                clls.add(entry.name);
            }
            matchCount = connection.getCll() instanceof DummyCll || clls.indexOf(connection.getCll().getConfig().name) == count;
        }
        return matchCount;

    }

    /**
     * If both strings parse as decimals, they are compared as longValue, so fractions are
     * truncated: "1.9" EQUALS "1.2" is true. A null parse result gives false. If parsing throws,
     * the strings are compared lexically, so "A2" GREATER "A10" is true. Any unlisted operator
     * gives false.
     */
    private static boolean compareValues(String initialValue, ValueCondition.Operator operator, String referenceValue) {
        boolean isValidCondition = true;
        try {
            Number initDecimalVal = BigDecimals.parseBigDecimal(initialValue);
            Number refDecimalVal = BigDecimals.parseBigDecimal(referenceValue);

            if (initDecimalVal != null && refDecimalVal != null) {
                switch (operator) {
                    case EQUALS:
                        if (initDecimalVal.longValue() - refDecimalVal.longValue() != 0)
                            isValidCondition = false;
                        break;
                    case NOTEQUALS:
                        if (initDecimalVal.longValue() == refDecimalVal.longValue())
                            isValidCondition = false;
                        break;
                    case GREATER:
                        if (initDecimalVal.longValue() <= refDecimalVal.longValue())
                            isValidCondition = false;
                        break;
                    case LESSER:
                        if (initDecimalVal.longValue() >= refDecimalVal.longValue())
                            isValidCondition = false;
                        break;
                    default:
                        isValidCondition = false;
                }
            } else {
                logger.debug("Could Not Convert String(null or empty string) to Number");
                isValidCondition = false;
            }
        } catch (NumberFormatException e) {
            logger.debug("string values are compared using compareTo");
            switch (operator) {
                case EQUALS:
                    if (initialValue.compareTo(referenceValue) != 0) {
                        isValidCondition = false;
                    }
                    break;
                case NOTEQUALS:
                    if (initialValue.compareTo(referenceValue) == 0) {
                        isValidCondition = false;
                    }
                    break;
                case GREATER:
                    if (initialValue.compareTo(referenceValue) <= 0) {
                        isValidCondition = false;
                    }
                    break;
                case LESSER:
                    if (initialValue.compareTo(referenceValue) >= 0) {
                        isValidCondition = false;
                    }
                    break;
                default:
                    isValidCondition = false;
            }
        }
        return isValidCondition;
    }

    /**
     * Stores one entry per item under "[SC]:" plus its variable. The value is sessionContextVal in
     * debug mode, when no protocol is selected, or when the selected protocol contains the current
     * config name; otherwise the value is "".
     */
    private static void fillSubCommandResults(List<SessionContextData> subCommandList, ConnectionHandle connection, Settings config, Map<String, String> cache) {
        StringBuilder ident = new StringBuilder();

        for (SessionContextData data : subCommandList) {
            // Clears the builder so each item starts empty instead of inheriting the previous
            // item's value.
            ident.setLength(0);
            if (config.isDebug()) {
                ident.append(data.sessionContextVal);
            } else {
                if (data.selectedProtocol == null || "".equals(data.selectedProtocol)) {
                    ident.append(data.sessionContextVal);
                } else {
                    FlagBase cllConfig = connection.getCll().getConfig();
                    // This is a substring test. A selected protocol of "ABC,DEF" accepts config
                    // names "DEF" and "DE" alike.
                    if (cllConfig != null && data.selectedProtocol.contains(cllConfig.name)) {
                        ident.append(data.sessionContextVal);
                    }
                }
            }
            cache.put("[SC]:" + data.sessionContextVar, ident.toString());
        }

    }

}
