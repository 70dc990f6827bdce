/*
 * Evaluates condition terms by acting as a visitor: evaluate hands a term to its handle method,
 * which calls back the visit method for that node kind. Each visit method reads from one or more
 * sources: the coding context's named values, actual values from the variant's services or from
 * the supplied map, constants and profiles of the variant, and the variant's coding descriptor.
 * Terms that need another term's result look it up in the values map. If that result is absent,
 * they queue themselves and the dependency on the shared pendingLinks stack, so the caller can
 * compute the dependency and evaluate again. Command terms read and change one shared
 * CodingCursor, so the order in which FORWARD, BACKWARD, CONFIGSELECT and CONFIGINDEX run decides
 * what later commands see.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Resolves each kind of link term to an TermValue. When a term depends on an expression whose
 * value is not yet in values, the term and that expression are pushed onto pendingLinks and null
 * is returned, so a null result from a visit can mean "not resolvable yet".
 */
public class ConditionEvaluator implements NodeVisitor {
    /**
     * Shared logger, written to only by lookupInteraction when an interaction value is missing.
     */
    static final Logger LOG = LoggerFactory
            .getLogger(ConditionEvaluator.class);

    /**
     * Cursor shared with the caller; visitCommand reads and changes its fields, so changes outlive
     * a single evaluation.
     */
    private CodingCursor codingState = null;
    /**
     * Maps a variant name to the descriptor from getDescriptor, filled on the first visitCommand
     * for that name. Because the check is containsKey, a null descriptor is cached too, and later
     * calls throw again without asking the provider.
     */
    private Map codingCache = new HashMap();

    /**
     * Stack owned by the caller; this class only moves terms to its top through enqueuePending.
     */
    private Stack pendingLinks = null;
    /**
     * Already computed results keyed by the Term itself, so lookups rely on the Term's equals and
     * hashCode; this class only reads it.
     */
    private Map values = null;
    private CodingContext context = null;
    /**
     * Name to ActualValue map used only by the AV_VALUE, AV_VALUE_AS_STRING and AV_RAW_VALUE
     * cases; it may be null, and those cases then throw.
     */
    private Map actualValues = null;

    /**
     * Keeps the passed references rather than copies, so pushes onto the stack and cursor changes
     * are visible to the caller.
     */
    public ConditionEvaluator(final CodingContext context,
                              final Stack pendingLinks, final Map values,
                              final CodingCursor state, final Map actualValues) {
        super();
        this.context = context;
        this.pendingLinks = pendingLinks;
        this.values = values;
        this.codingState = state;

        this.actualValues = actualValues;
    }

    /**
     * Pushes the term first and its dependency second, so the dependency ends above the term; the
     * null it returns becomes the command's result.
     */
    private TermValue markUnresolved(final CommandNode term,
                                     final Term link) {
        this.enqueuePending(term);
        this.enqueuePending(link);

        return null;
    }

    /**
     * The type argument only feeds the warning text; a missing value gives TermValue.EMPTY instead
     * of an exception.
     */
    private TermValue lookupInteraction(final String type, final String sName) {
        TermValue src = (TermValue) this.context.getValues().get(sName);
        if (src == null) {
            ConditionEvaluator.LOG.warn("Interaction " + type + " referenced but not intitialised!");
            src = TermValue.EMPTY;
        }

        return src;
    }

    /**
     * Duplicates are found with remove, so equality follows Expression.equals. An expression
     * already queued lower is moved to the top, so it is computed before the term waiting for it.
     */
    private void enqueuePending(final Term link) {
        this.pendingLinks.remove(link);
        this.pendingLinks.push(link);
    }

    /**
     * Turns the visitor's checked exceptions into the ones the caller declares. A
     * ConfigurationException that wraps a ProcessException is unwrapped to that cause, and engine
     * and calculation failures become ProcessException with the same message.
     */
    public final TermValue evaluate(final ConditionTerm link)
            throws VciException, InterruptedException, CopException,
            ConfigurationException, NodeConfigurationException, ProcessException {
        try {
            // The result can be null when the term was queued as not yet resolvable.
            return (TermValue) link.handle(this);
        } catch (final ConfigurationException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof ProcessException) {
                throw (ProcessException) cause;
            }
            throw e;
        } catch (final NodeConfigurationException e) {
            throw e;
        } catch (final WrappedException e) {
            // The visit methods declare the link's exceptions (NodeVisitor); those that the term
            // evaluation does not know are passed on as ProcessException, those of the link as
            // CopException.
            throw e instanceof CopException ? (CopException) e : new CopException(e.getMessage(), e);
        } catch (final EngineException e) {
            throw new ProcessException(e.getMessage(), e);
        } catch (final AvCalcException e) {
            throw new ProcessException(e.getMessage(), e);
        }
    }

    @Override
    public final Object visitNamed(final NamedRefNode link)
            throws ConfigurationException {
        // Looks up the context value under key and label joined by an underscore, e.g. key "A" and
        // label "b" give "A_b". A missing value throws, unlike visitLabel and visitText, which
        // fall back to EMPTY.
        final String sKey = link.key;
        final String sLabel = link.label;

        final String sName = sKey + "_" + sLabel;
        TermValue src = (TermValue) this.context.getValues().get(sName);
        if (src == null) {
            throw new ConfigurationException(
                    "ActuatorParamater referenced, but doesn't exist yet:  "
                            + sLabel + "(" + sKey + ")");
        }

        return src;
    }

    @Override
    public final Object visitObjectRef(final ObjectRefNode link)
            throws ConfigurationException {
        // The label names a list or map stored in the context values; the target term gives the
        // index or key, and its result must already be in values.
        final String sName = link.label;
        TermValue listCandidate = (TermValue) this.context.getValues().get(
                sName);

        Term index = link.target;
        TermValue src;
        final TermValue indexVal = (TermValue) this.values.get(index);
        // The index is checked first, so an unresolved index is queued even when the collection
        // itself is missing.
        if (indexVal == null) {
            this.enqueuePending(link);
            this.enqueuePending(index);
            src = null;
        } else if (listCandidate == null) {
            src = TermValue.EMPTY;
        } else if (listCandidate.value instanceof List) {
            final List list = listCandidate.asList();
            src = (TermValue) list.get(indexVal.asDecimal().intValue());
        } else if (listCandidate.value instanceof Map) {
            final Map mapCandidate = listCandidate.asMap();
            Map.Entry match = null;
            for (Iterator it = mapCandidate.entrySet().iterator(); it.hasNext();) {
                final Map.Entry entry = (Map.Entry) it.next();

                TermValue key = (TermValue) entry.getKey();
                if (key.asString().equals(indexVal.asString())) {
                    match = entry;
                    break;
                }
            }
            if (match == null) {
                throw new ConfigurationException(
                        "Invalid index: " + indexVal.asString() + " not found at map: " + link.toString());
            }
            src = (TermValue) match.getValue();
        } else {
            throw new ConfigurationException("Invalid ArrayAssignment! "
                    + link.toString());
        }

        return src;
    }

    @Override
    public final Object visitString(final StringNode link) {
        // Returns the raw lookup, which is null when the name is absent; no EMPTY fallback is
        // applied here.
        final String sVar = link.text;

        TermValue src = (TermValue) this.context.getValues().get(sVar);

        return src;
    }

    @Override
    public final Object visitLabel(final LabelNode link) {
        final String sLabel = link.label;
        TermValue src = (TermValue) this.context.getValues().get(sLabel);
        if (src == null) {
            src = TermValue.EMPTY;
        }

        return src;
    }

    @Override
    public final Object visitValue(final ValueNode link)
            throws VciException, InterruptedException, WrappedException,
            EngineException {
        TermValue src = null;
        final ValueNode.ValueType type = link.kind;
        // The variant is read once and serves every case below.
        final Variant variant = this.context.getVariant();

        switch (type) {
            case AV_UNIT:
                // The name is looked up in the variant's ActualValueService; a missing actual
                // value throws before any unit text is built.
                final ActualValueService actualValueStore = (ActualValueService) variant
                        .getService(ActualValueService.class);
                final ActualValue bdxActualValue = actualValueStore
                        .getActualValue(link.name);
                if (bdxActualValue == null) {
                    throw new ConfigurationException(
                            "Actual value not available at variant "
                                    + variant.getName() + ": " + link.name);
                }

                // Only an ActualValueRef carries unit text. Every other kind of actual value, and a
                // missing text, gives the empty string.
                if (bdxActualValue instanceof ActualValueRef) {
                    final TextValue text = ((ActualValueRef) bdxActualValue)
                            .getDefaultValue();
                    if (text != null) {
                        src = new TermValue(text);
                    } else {
                        src = new TermValue("");
                    }
                } else {
                    src = new TermValue("");
                }
                break;

            case AV_NAME:
                // Gives the actual value's text; a missing actual value throws just as for
                // AV_UNIT.
                final ActualValueService actualValue = (ActualValueService) variant
                        .getService(ActualValueService.class);
                final ActualValue av = actualValue.getActualValue(link.name);
                if (av == null) {
                    throw new ConfigurationException(
                            "Actual value not available at variant "
                                    + variant.getName() + ": " + link.name);
                }
                src = new TermValue(av.getText());
                break;

            // These three cases read from the actualValues map passed to the constructor, not from
            // the variant's ActualValueService service.
            case AV_VALUE:
            case AV_VALUE_AS_STRING:
            case AV_RAW_VALUE:
                src = null;

                if (this.actualValues == null) {
                    throw new ConfigurationException(
                            "Wanted to get value from AV but no values provided for : "
                                    + link.name);
                }

                final ActualValue actualval = (ActualValue) this.actualValues.get(link.name);
                if (actualval == null) {
                    throw new ConfigurationException(
                            "Actual value not available at variant "
                                    + variant.getName() + ": " + link.name);
                }
                // Either being ready or carrying service call information is enough to read the
                // value; only when both fail does this throw.
                if (!actualval.isReady() && actualval.getServiceCallInformation() == null) {
                    throw new ConfigurationException(
                            "Couldn't read value for av: " + link.name);
                }

                // Picks the conversion by the same type. Going through toString keeps the decimal
                // text exactly, e.g. a double 0.1 yields BigDecimal 0.1 rather than its binary
                // expansion; a raw object whose text is not a number makes the BigDecimal
                // constructor throw NumberFormatException.
                switch (type) {
                    case AV_VALUE_AS_STRING:
                        final TextValue text = actualval.getText();
                        src = new TermValue(text);
                        break;

                    case AV_VALUE:
                        final Number number = actualval.getNumber();
                        src = new TermValue(new BigDecimal(number.toString()));
                        break;

                    case AV_RAW_VALUE:
                        final Object object = actualval.getObject();
                        src = new TermValue(new BigDecimal(object.toString()));
                        break;

                    default:
                        break;
                }

                // While the context is collecting, each actual value read here is passed to
                // recordActuals in a one-element list.
                if (this.context.isCollecting()) {
                    final List collected = new ArrayList();
                    collected.add(actualval);
                    this.context.recordActuals(collected);
                }
                break;

            case KTSTEXT:
                // With no profile for the key, the key itself becomes the text; otherwise the
                // profile is formatted through the context's settings.
                String key = link.name;
                final CountedValue def = variant.getDataProvider()
                        .getProfile(key);
                if (def == null) {
                    src = new TermValue(key);
                } else {
                    String ktsText = this.context.getSettings().format(def);
                    src = new TermValue(ktsText);
                }
                break;

            case CONST:
                key = link.name;
                // A missing constant throws, and the result is stored as a string even after
                // conversion.
                String constant = variant.getConstant(key);
                if (constant == null) {
                    throw new ConfigurationException("Constant not found at variant "
                            + variant.getName() + ": " + key);
                }
                // Only a "0x" prefix followed by at least one hex digit is converted, e.g. "0x1F"
                // becomes "31"; "0x" alone or "0xZZ" stays as written.
                if (constant.startsWith("0x") && constant.matches("0x[0-9a-fA-F]+")) {
                    // convert a hex value to decimal
                    final String s = constant.substring(2);
                    final BigInteger bi = new BigInteger(s, 16);
                    constant = String.valueOf(bi);
                }
                src = new TermValue(constant);
                break;

            case NO_OF_DTC:
                final DtcService dtcSvc = (DtcService) variant.getService(DtcService.class);
                // The count is taken before close(), so this result reflects the faults as they
                // were before closing.
                final int nDtc;
                try {
                    // The finally block closes the service even when readDtcs throws.
                    nDtc = dtcSvc.readDtcs().size();
                } finally {
                    dtcSvc.close();
                }
                src = new TermValue(BigDecimal.valueOf(nDtc));
                break;

            default:
                throw new ConfigurationException("Unkown BDXLinkType: " + type);
        }

        return src;
    }

    @Override
    public final Object visitText(final TextNode link) {
        final String sName = link.text;
        TermValue src = (TermValue) this.context.getValues().get(sName);
        if (src == null) {
            src = TermValue.EMPTY;
        }

        return src;
    }

    @Override
    public final Object visitIndexed(final IndexedItemNode link)
            throws ConfigurationException {
        // The lookup name joins name, unit and value with underscores plus a kind suffix, e.g.
        // "Menu", "m", "v" with INDEX give "Menu_m_v_INDEX". A missing value yields EMPTY with a
        // warning rather than an exception.
        final String category = link.name;
        final String method = link.unit;
        final String value = link.value;

        TermValue src;
        final IndexedItemNode.ItemKind type = link.kind;
        final StringBuilder builder = new StringBuilder(category).append("_")
                .append(method).append("_").append(value);

        switch (type) {
            case INDEX:
                final String indexName = builder.append("_INDEX").toString();
                src = this.lookupInteraction(category, indexName);
                break;
            case SELECTED_ITEM:
                final String itemName = builder.append("_ITEM").toString();
                src = this.lookupInteraction(category, itemName);
                break;
            case SIZE:
                final String sizeName = builder.append("_SIZE").toString();
                src = this.lookupInteraction(category, sizeName);
                break;
            default:
                throw new ConfigurationException(
                        "Unkown SelectionIndexLinktype: " + type);
        }

        return src;
    }

    @Override
    public final Object visitEmpty(final EmptyLabelNode link)
            throws ConfigurationException {
        // Plain label lookup where a missing value throws, unlike visitLabel.
        final String sName = link.label;
        TermValue src = (TermValue) this.context.getValues().get(sName);
        if (src == null) {
            throw new ConfigurationException("ServiceFunction Parameter "
                    + sName + " not available!");
        }

        return src;
    }

    @Override
    public final Object visitExtended(final ExtendedNode link)
            throws ConfigurationException {
        // The base name is name and path joined by an underscore. When both alias and target are
        // set, the target's result is inserted, e.g. name "S", alias "r", index 2, path "p" give
        // "S_r_2_p"; if either is null, the base name is used and nothing is queued.
        final String sKey = link.name;
        final String sLabel = link.path;

        String sName = sKey + "_" + sLabel;
        final Term index = link.target;

        if ((link.alias != null) && (index != null)) {
            final TermValue indexVal = (TermValue) this.values.get(index);
            if (indexVal == null) {
                this.enqueuePending(link);
                this.enqueuePending(index);
                return null;
            }

            final String sIndex = String.valueOf(indexVal.asDecimal()
                    .intValue());
            sName = sKey + "_" + link.alias + "_" + sIndex + "_" + sLabel;
        }

        TermValue src = (TermValue) this.context.getValues().get(sName);
        if (src == null) {
            throw new ConfigurationException(
                    "ServiceParamater referenced, but doesn't exist yet:  "
                            + sLabel + "(" + sKey + ")");
        }

        return src;
    }

    @Override
    public final Object visitCommand(final CommandNode link)
            throws VciException, InterruptedException, WrappedException,
            EngineException, AvCalcException {
        TermValue src;
        // A missing data provider throws before the descriptor cache is consulted.
        final DataProvider ecuContainer = this.context.getVariant()
                .getDataProvider();
        if (ecuContainer == null) {
            throw new ConfigurationException(
                    "DDOVariantCodingLinkTerm - EcuContainer null pointer");
        }

        final String sName = this.context.getVariant().getName();
        // The descriptor is fetched once per variant name and reused for later commands on this
        // instance.
        if (!this.codingCache.containsKey(sName)) {
            this.codingCache.put(sName, ecuContainer.getDescriptor(sName));
        }

        final TitledValues ddoRoot = (TitledValues) this.codingCache.get(sName);
        if (ddoRoot == null) {
            throw new ConfigurationException(
                    "DDOVariantCodingLinkTerm - DDOVariantCoding null pointer");
        }

        // The CONFIG cases take a 1-based block number and read ddoRoot.extras at that number
        // minus one; CONFIGCASES passes the number on unchanged.
        final CommandNode.CommandType type = link.command;
        switch (type) {
            case CONFIGSELECT:
                // The fallback term holds the block number and the argument the chosen child
                // position. If either is unresolved, the command, the fallback and the argument
                // are all queued, so the argument ends on top.
                Term bdxFallback = link.fallback;
                TermValue bdxFallBackVal = (TermValue) this.values
                        .get(bdxFallback);

                final Term index = link.argument;
                TermValue argVal = (TermValue) this.values.get(index);

                if ((bdxFallBackVal) == null || (argVal == null)) {
                    this.enqueuePending(link);
                    this.enqueuePending(bdxFallback);
                    this.enqueuePending(index);
                    src = null;
                    break;
                }
                // remember the selected case of this block
                this.codingState.indexMap.put(bdxFallBackVal.asDecimal()
                        .intValue(), argVal.asDecimal().intValue());

                // resolve text label to selected enum value.
                final NamedGroup group = (NamedGroup) ddoRoot.extras
                        .get(bdxFallBackVal.asDecimal().intValue() - 1);
                // E.g. block 3 with argument 0 reads extras.get(2).children.get(0) and returns its
                // resolved label text.
                final LabeledCount lcase = (LabeledCount) group.children.get(argVal
                        .asDecimal().intValue());
                final String sLabel = CodingCursor.resolveText(this.context, lcase.label);
                src = new TermValue(sLabel);
                break;

            case CONFIGINDEX:
                // Appends the block owner's revision to the cursor's history and returns it.
                // CONFIGREAD reads history at the block's zero-based position, so it matches this
                // block only when CONFIGINDEX ran for the blocks in ascending order from the
                // first.
                bdxFallback = link.fallback;
                bdxFallBackVal = (TermValue) this.values.get(bdxFallback);
                if (bdxFallBackVal == null) {
                    src = this.markUnresolved(link, bdxFallback);
                    break;
                }
                final int nIndex = bdxFallBackVal.asDecimal().intValue();

                final NamedGroup group1 = (NamedGroup) ddoRoot.extras
                        .get(nIndex - 1);
                int nCount = group1.owner.revision;
                this.codingState.history.add(Integer.valueOf(nCount));

                src = new TermValue(BigDecimal.valueOf(nCount));
                break;

            case CONFIGREAD:
                // Uses the history entry at the block's position as the child index, e.g. block 2
                // reads extras.get(1).children.get(history.get(1)).
                bdxFallback = link.fallback;
                bdxFallBackVal = (TermValue) this.values.get(bdxFallback);
                if (bdxFallBackVal == null) {
                    src = this.markUnresolved(link, bdxFallback);
                    break;
                }
                final CodingContext ctx = this.context;
                final int startIndex = bdxFallBackVal.asDecimal().intValue() - 1;
                final int textIndex = startIndex;

                final NamedGroup block4 = (NamedGroup) ddoRoot.extras
                        .get(textIndex);
                final LabeledCount selected = (LabeledCount) block4.children
                        .get((Integer) this.codingState.history
                                .get(textIndex));
                String result = CodingCursor.resolveText(ctx, selected.label);
                src = new TermValue(result);
                break;

            case CONFIGCASE:
                // Reads the choice CONFIGSELECT stored in indexMap for this block number, so that
                // command must have run first; otherwise the lookup is null and intValue throws
                // NullPointerException.
                bdxFallback = link.fallback;
                bdxFallBackVal = (TermValue) this.values.get(bdxFallback);
                if (bdxFallBackVal == null) {
                    src = this.markUnresolved(link, bdxFallback);
                    break;
                }


                final int nSelect = ((Integer) this.codingState.indexMap
                        .get(bdxFallBackVal.asDecimal().intValue()))
                        .intValue();
                final NamedGroup block5 = (NamedGroup) ddoRoot.extras
                        .get(bdxFallBackVal.asDecimal().intValue() - 1);
                final LabeledCount placeofparts = (LabeledCount) block5.children
                        .get(nSelect);

                String labelparts = CodingCursor.resolveText(this.context,
                        placeofparts.label);
                src = new TermValue(labelparts);
                break;

            case CONFIGNAME:
                // Unlike the other CONFIG cases it reads the argument term, not the fallback, and
                // returns the block's resolved name5 text.
                final Term bdxIndex = link.argument;
                TermValue nameval = (TermValue) this.values.get(bdxIndex);
                if (nameval == null) {
                    src = this.markUnresolved(link, bdxIndex);
                    break;
                }

                final int configindex = nameval.asDecimal().intValue() - 1;
                final NamedGroup block6 = (NamedGroup) ddoRoot.extras
                        .get(configindex);
                String video = block6.name5;
                labelparts = CodingCursor.resolveText(this.context, video);
                src = new TermValue(labelparts);
                break;

            case CONFIGCASES:
                // Hands the raw block number, without subtracting one, to
                // CodingCursor.resolveValues.
                final Term topic = link.argument;
                final TermValue toptics = (TermValue) this.values.get(topic);
                if (toptics == null) {
                    src = this.markUnresolved(link, topic);
                    break;
                }

                src = CodingCursor.resolveValues(toptics.asDecimal().intValue(),
                        ddoRoot, this.context);
                break;

            case ALLHEADERS:
                // Builds one TermValue per header string in ddoRoot.values, each passed through
                // resolveText, wrapped in a single list value.
                final List lhdrs = new ArrayList();
                if (ddoRoot != null) {
                    final Iterator it = ddoRoot.values.iterator();
                    while (it.hasNext()) {
                        String sValue = (String) it.next();
                        sValue = CodingCursor.resolveText(this.context, sValue);

                        final TermValue tmpVal = new TermValue(sValue);
                        lhdrs.add(tmpVal);
                    }
                }
                src = new TermValue(lhdrs);
                break;

            case CURRENTINDEX:
                // The number of names selected so far, equal to the size of overrideNames.
                final int nBiggest = this.codingState.overrideNames.size();
                src = new TermValue(BigDecimal.valueOf(nBiggest));
                break;

            case CURRENTSELECTION:
                // The most recently added name; with no names, position -1 makes get throw.
                final int nActiveLabel = this.codingState.overrideNames
                        .size() - 1;
                final String sActiveLabel = (String) this.codingState.overrideNames
                        .get(nActiveLabel);
                src = new TermValue(sActiveLabel);
                break;

            case CURRENTHEADER:
                // Reads the header at startIndex, which must be below the header count; FORWARD
                // can move startIndex up to that count plus one.
                final int nlabels = this.codingState.startIndex;

                String label1 = (String) ddoRoot.values.get(nlabels);
                label1 = CodingCursor.resolveText(this.context, label1);
                src = new TermValue(label1);
                break;

            case CURRENTITEMS:
                src = this.codingState.resolveIdentifiers(this.context, ddoRoot);
                break;

            case ALLSELECTEDITEMS:
                src = this.codingState.getOverrideNames();
                break;

            case HASNEXT:
                // True while startIndex is below the number of headers.
                final boolean bHasNext = this.codingState.startIndex < ddoRoot.values
                        .size();
                src = new TermValue(Boolean.valueOf(bHasNext));
                break;

            case HASPREVIOUS:
                final boolean bHasPrevious = !(this.codingState.startIndex <= 0);
                src = new TermValue(Boolean.valueOf(bHasPrevious));
                break;

            case FORWARD:
                // The argument's result indexes paramNames. The label is set when it already
                // equals that name or when the cursor is not on the last header. A name not yet
                // selected is appended, its id from nameToIndex (which must contain it) becomes
                // currentIndex and is pushed on indexStack, and startIndex advances. E.g. three
                // headers, startIndex 0, new name "X": label "X", overrideNames [X], startIndex 1,
                // result true.
                final Term bdxFallback3 = link.argument;
                final TermValue valID = (TermValue) this.values.get(bdxFallback3);

                if (valID == null) {
                    src = this.markUnresolved(link, bdxFallback3);
                    break;
                }

                final CodingCursor state = this.codingState;
                boolean bChanged = false;
                {
                    final int index_nindex = valID.asDecimal().intValue();
                    final String paramname = (String) state.paramNames.get(index_nindex);
                    if (state.label.equals(paramname)
                            || state.startIndex < ddoRoot.values.size() - 1) {

                        state.label = paramname;
                        bChanged = true;
                    }

                    if (!state.overrideNames.contains(paramname)) {
                        state.overrideNames.add(paramname);
                        final Integer nParamID = (Integer) state.nameToIndex
                                .get(paramname);
                        state.currentIndex = nParamID.intValue();

                        state.indexStack.add(Integer.valueOf(state.currentIndex));
                        if (state.startIndex <= ddoRoot.values.size()) {
                            state.startIndex++;
                        }
                    }

                }
                src = new TermValue(Boolean.valueOf(bChanged));
                break;

            case BACKWARD:
                // The result is computed before any change. The steps need indexStack to hold
                // startIndex + 1 entries: e.g. startIndex 2, indexStack [a,b,c], overrideNames
                // [x,y] become [a,b] and [x], with currentIndex b, startIndex 1 and result true.
                // At startIndex 0, removing position -1 throws.
                boolean bHasMoreElems = !(this.codingState.startIndex <= 0);

                this.codingState.indexStack.remove(this.codingState.startIndex);
                this.codingState.overrideNames
                        .remove(this.codingState.startIndex - 1);
                this.codingState.currentIndex = ((Integer) this.codingState.indexStack
                        .get(this.codingState.startIndex - 1))
                        .intValue();
                this.codingState.startIndex--;
                this.codingState.label = "";
                src = new TermValue(Boolean.valueOf(bHasMoreElems));
                break;

            case SENDSERVICE:
                // The remaining commands delegate to the cursor with the cached descriptor and
                // return whatever it yields.
                src = this.codingState.validateComParams(this.context, ddoRoot);
                break;

            case CODINGSTATELIST:
                src = this.codingState.getResolvedNames(this.context, ddoRoot);

                break;

            case ISSERVICEREADY:
                src = this.codingState.isComplete(ddoRoot);
                break;

            case COMPLETECONFIGURATION:
                src = this.codingState.collectValues(ddoRoot, this.context);
                break;

            default:
                throw new ConfigurationException("Unknown LinkType: " + type);
        }

        return src;
    }

}
