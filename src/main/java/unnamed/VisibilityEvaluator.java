/*
 * Decides which entry names of a list stay visible by sending condition requests to the ECU and
 * comparing named response values against limits. filterVisible builds a name-to-visible map in
 * two passes over the conditions. The first pass gives every referenced name its starting state;
 * the second runs evaluateDirect or evaluateAlternate per condition, which switch names to visible
 * or hidden. Hidden names are removed from the passed list, which is then returned; names no
 * condition mentions are untouched. evaluateDirect also shares a per-group map across conditions
 * that decides whether a condition runs.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Common utility class for determining visibility of variant or ecu specific entries
 * according to their visibility conditions.
 */
public final class VisibilityEvaluator
{
    private static Logger log = LoggerFactory.getLogger(VisibilityEvaluator.class);

    private VisibilityEvaluator() {
    }

    /**
     * Compare
     *
     * @param base BigInteger,
     * @param val BigInteger,
     * @return Boolean
     */
    private static Boolean compare(BigInteger base, BigInteger val, TypedRecord.Comparison comparison)
    {

        // Unknown operators keep false after the error log, so the check counts as failed.
        Boolean result = false;
        
        // base is the response value and val the limit, so GreaterThan asks whether the response
        // is above the limit. Example: base 5 and val 3 give compareTo 1, so GreaterThan is true
        // and LessThan false.
        switch (comparison)
        {
            case Equal:            // =
            {
                result = (0 == base.compareTo(val));
                break;
            }
            
            case NotEqual:        // !=
            {
                result = (0 != base.compareTo(val));
                break;
            }
            
            case GreaterThan:    // >
            {
                result = (0 < base.compareTo(val));
                break;
            }
            
            case LessThan:        // <
            {
                result = (0 > base.compareTo(val));
                break;
            }
            
            // Passes for any value; callers call compare only when the named member exists, so
            // this checks presence alone.
            case CheckResponse:
            {
                result = true;
                break;
            }
            
            default: 
            {
                log.error("Unknown Operator enum {}", comparison);
                break;
            }
        }
        return result;
    }

    /**
     * Filter visible.
     * 
     * @param rules
     *            List<String>
     * @param queries
     *            visibility conditions
     * @param avrules
     *            collects the hidden AV groups
     * @param variant
     *            the variant
     * 
     * @return List<String>
     * @exception VciException
     * @exception InterruptedException
     * @exception WrappedException
     * @exception AvCalcException
     */
    public static List filterVisible(List rules, List queries, List avrules, Variant variant)
            throws VciException, InterruptedException, WrappedException, AvCalcException {
        // With null conditions the list is returned unchanged.
        if (null != queries)
        {
            // initial visibility of the entries referenced by the conditions
            HashMap visible = new HashMap();
            // Names under direct conditions start hidden and become visible only when a check
            // passes, while names under alternate and country conditions start visible. A name
            // under several conditions starts with the state set by the last of them in the list.
            if (null != queries)
            {
                for (Iterator it = queries.iterator(); it.hasNext();)
                {
                    BaseRecord eventval = (BaseRecord) it.next();

                    if (eventval instanceof DirectVisibleCondition)
                    {
                        DirectVisibleCondition column = (DirectVisibleCondition) eventval;
                        MemberContainer condition = column.secondary;
                        if (null != condition)
                        {
                            for (Iterator checks = condition.members.iterator(); checks.hasNext();)
                            {
                                TypedRecord entry = (TypedRecord) checks.next();
                                if (null != entry.rules)
                                {
                                    for (Iterator keys = entry.rules.iterator(); keys.hasNext();)
                                    {
                                        String key = (String) keys.next();
                                        visible.put(key, false);
                                    }
                                }
                            }
                        }
                    }
                    else if (eventval instanceof AlternateVisibleCondition)
                    {
                        AlternateVisibleCondition labels = (AlternateVisibleCondition) eventval;
                        MemberContainer sds = labels.secondary;
                        if (null != sds)
                        {
                            for (Iterator checks = sds.members.iterator(); checks.hasNext();)
                            {
                                TypedRecord secondaryState = (TypedRecord) checks.next();
                                if (null != secondaryState.rules)
                                {
                                    for (Iterator keys = secondaryState.rules.iterator(); keys.hasNext();)
                                    {
                                        String key = (String) keys.next();
                                        visible.put(key, true);
                                    }
                                }
                            }
                        }
                    }
                    else if (eventval instanceof ElementRecord)
                    {
                        // country based filter rules
                        for (Iterator items = ((ElementRecord)eventval).elements.iterator(); items.hasNext();)
                        {
                            LabeledEntries entity = (LabeledEntries)items.next();
                            List locales = entity.entries;
                            if (null != locales)
                            {
                                for (Iterator keys = locales.iterator(); keys.hasNext();)
                                {
                                    String key = (String) keys.next();
                                    visible.put(key, true);
                                }
                            }
                        }
                    }
                }
            }

            // evaluate the conditions
            HashMap filters = new HashMap();
            // Conditions run in list order and later writes win: a name made visible by a direct
            // condition and then hidden by a later alternate one ends hidden, and the reverse
            // order leaves it visible.
            for (Iterator it = queries.iterator(); it.hasNext();)
            {
                BaseRecord data = (BaseRecord) it.next();
                if (data instanceof DirectVisibleCondition)
                {
                    evaluateDirect(data, visible, variant, filters);
                }
                else if (data instanceof AlternateVisibleCondition)
                {
                    // With a null avrules, as passed by ActFunction, AV_GRP names are neither
                    // collected nor hidden, so they stay in the list.
                    evaluateAlternate(data, visible, variant, avrules);
                }
                else if (data instanceof ElementRecord)
                {
                    // country specific filters are not handled
                    log.error("Visible condition VisibleCountryRestriction not yet supported");
                }
                else
                {
                    log.error("Unknown VisibleCondition type {}", data);
                }
            }

            Set entries = visible.entrySet();
            for (Iterator it = entries.iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                // Only names set to false are removed. List.remove drops just the first
                // occurrence, so a name listed twice keeps one copy.
                if (!((Boolean) entry.getValue()))
                {
                    rules.remove(entry.getKey());
                }
            }

        }
        

        return rules;
    }

    /**
     * Conditions with the same description form a group. firstFlag sets the expected state to
     * true, secondFlag to false, and neither leaves it null. A flagged condition runs only while
     * the group's stored state equals that expectation; the state is set false before sending and
     * true once any checked member is found. With firstFlag, each condition runs only if the
     * previous one found a member. With secondFlag, later conditions are skipped once one finds a
     * member. Unflagged conditions always run.
     */
    private static void evaluateDirect(BaseRecord data, HashMap visible, Variant variant,
            HashMap filters) throws VciException, InterruptedException, WrappedException, AvCalcException {
        DirectVisibleCondition termvar = (DirectVisibleCondition) data;
        String group = termvar.description;

        Boolean results = null;
        if (termvar.firstFlag)
        {
            results = true;
        }
        else if (termvar.secondFlag)
        {
            results = false;
        }
        // Only the first flagged condition of a group sets the starting state, so mixed flags in
        // one group compare against whichever came first.
        if (!filters.containsKey(group) && null != results)
        {
            filters.put(group, results);
        }

        // check before execution if the results matches the expected one
        if (null == results || filters.get(group) == results)
        {
            // Set before sending, so a response without any of the checked members leaves the
            // group at false.
            filters.put(group, false);

            EcuCommunicator service = variant.getEcu(termvar.code);
            DataRecord request = new DataRecord("root");
            for (Iterator requestItems = termvar.primary.items.iterator(); requestItems.hasNext();)
            {
                UnitValue item = (UnitValue) requestItems.next();
                request.addChild(new DataRecord(item.unit, item.value));
            }

            // send request and wait for response
            DataRecord response = service.sendService(request).getFirstResultData();

            MemberContainer limits = termvar.secondary;
            if (null != limits)
            {
                for (Iterator checks = limits.members.iterator(); checks.hasNext();)
                {
                    TypedRecord query = (TypedRecord) checks.next();
                    String matched = query.title;
                    BigInteger limit = query.amount;
                    TypedRecord.Comparison rd = query.op;

                    Boolean verdict = false;

                    // fetch value for string item
                    DataRecord member = response.findByName(matched);

                    // A missing member keeps verdict false, which here only means the names are
                    // not made visible.
                    if (!member.equals(DataRecord.NIL))
                    {
                        if (null != results)
                        {
                            // The group is marked by a found member even when that member's
                            // comparison fails.
                            filters.put(group, true);
                        }

                        // Example: member value 32, limit 16 and GreaterThan give true, so the
                        // check's names become visible.
                        verdict = compare(member.asBigInteger(), limit, rd);
                    }

                    if (verdict && null != query.rules)
                    {
                        for (Iterator keys = query.rules.iterator(); keys.hasNext();)
                        {
                            String key = (String) keys.next();
                            visible.put(key, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike evaluateDirect, this always sends its request and acts on failed checks: each check
     * whose member is missing or whose comparison is false hides its names. A null primary sends a
     * root record with no children.
     */
    private static void evaluateAlternate(BaseRecord data, HashMap visible, Variant variant, List avrules)
            throws VciException, InterruptedException, WrappedException, AvCalcException {
        
        AlternateVisibleCondition complex = (AlternateVisibleCondition) data;

        EcuCommunicator service = variant.getEcu(complex.code);
        DataRecord request = new DataRecord("root");
        ItemContainer items = complex.primary;
        if (null != items)
        {
            for (Iterator requestItems = items.items.iterator(); requestItems.hasNext();)
            {
                UnitValue item = (UnitValue) requestItems.next();
                request.addChild(new DataRecord(item.unit, item.value));
            }
        }

        // send request and wait for response
        DataRecord response = service.sendService(request).getFirstResultData();

        MemberContainer limits = complex.secondary;
        if (null != limits)
        {
            for (Iterator checks = limits.members.iterator(); checks.hasNext();)
            {
                TypedRecord query = (TypedRecord) checks.next();
                String matched = query.title;
                BigInteger limit = query.amount;
                TypedRecord.Comparison rd = query.op;

                Boolean verdict = false;

                // fetch value for string item
                DataRecord member = response.findByName(matched);
                if (!member.equals(DataRecord.NIL))
                {
                    verdict = compare(member.asBigInteger(), limit, rd);
                }

                if (!verdict && null != query.rules)
                {
                    for (Iterator keys = query.rules.iterator(); keys.hasNext();)
                    {
                        String key = (String) keys.next();

                        // AV groups are collected instead of hidden
                        if (key.startsWith("AV_GRP"))
                        {
                            // Each AV_GRP name is added at most once.
                            if (null != avrules && !avrules.contains(key))
                            {
                                avrules.add(key);
                            }
                        }
                        else
                        {
                            visible.put(key, false);
                        }
                    }
                }

            }
        }
    }

}
