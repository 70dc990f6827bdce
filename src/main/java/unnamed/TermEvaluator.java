/*
 * Evaluates a tree of terms without recursion, using a shared static stack of pending terms and a
 * cache of finished results keyed by term. evaluate pushes the root and then keeps looking at the
 * top term. If every operand of that term already has a cached value, it computes the term's
 * TermValue, pops the term and caches the result. Otherwise it pushes the term and a missing
 * operand through pushIfAbsent, yields null, and the next turn of the loop handles that operand.
 * ConditionEvaluator, EvaluationScope and BooleanExpressionEvaluator receive the same stack and
 * cache, so they take part in the same push-and-revisit scheme.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Component that evaluates the value of a DDO/DDT-term within the context of a
 * {@link CodingContext}. A {@link TermEvaluator} provides a
 * {@link TermValue}.
 */
public final class TermEvaluator {

    /** The Constant logger. */
    static final Logger logger = LoggerFactory.getLogger(TermEvaluator.class);

    /** The cached results. */
    static Map resultCache = new HashMap();

    /** The working stack. */
    static Stack pendingTerms = new Stack();

    /** Shared instance handed to each {@link ConditionEvaluator}. */
    private static CodingCursor registry = new CodingCursor();

    /**
     * Only static members are used. The stack and the cache are static, so only one evaluation can
     * be in progress at a time. evaluate clears the stack and the cache on entry.
     */
    private TermEvaluator() {
    }

    /**
     * Evaluates a function-term.
     * 
     * @return The function result or null if a parameter is not yet evaluated
     */
    private static TermValue evaluateFunction(FunctionTerm functionTerm, CodingContext ctx) throws ConfigurationException {

        // The function is looked up by label on every visit, including visits that end early
        // because a parameter is still missing.
        Invocable function = ctx.getFunction(functionTerm.label);
        List parameters = functionTerm.values;
        List paraValues = new ArrayList();

        TermValue value;
        TermValue res;
        // paraValues is rebuilt from scratch on each visit. Only the first uncached parameter is
        // pushed. For f(a, b) with neither cached, visit 1 pushes a, visit 2 finds a and pushes b,
        // and visit 3 invokes f.
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            Term param = (Term) it.next();
            value = cachedValue(param);
            if (value == null) {
                // functionTerm is already on top, so this push leaves the stack as it is. param
                // then lands above it and is evaluated next.
                pushIfAbsent(functionTerm);
                pushIfAbsent(param);
                res = null;
                return res;
            } else {
                paraValues.add(value);
            }
        }

        try {
            // Arguments are passed in parameter order. A ConfigurationException propagates
            // unchanged, and an EngineException is rewrapped as a ConfigurationException that
            // keeps its message and cause.
            res = function.invoke(paraValues);
        } catch (ConfigurationException e) {
            throw e;
        } catch (EngineException e) {
            throw new ConfigurationException(e.getMessage(), e);
        }
        return res;
    }

    /**
     * Evaluates a STRING-type ddo term.
     * 
     * @param term
     *            The term to evaluate
     * @return The resulting string
     */
    private static TermValue evaluateString(StringTerm term) throws ConfigurationException {
        TermValue res = null;
        String str;
        TermValue cond;
        TermValue subStart;
        TermValue subLength;
        TermValue subStr;

        // Every branch below follows the same rule: when an operand is not in the cache, push this
        // term and then the operand, and leave res null so that evaluate does not pop.
        if (term instanceof ConditionalStringTerm) {
            cond = cachedValue(((ConditionalStringTerm) term).item);
            if (cond == null) {
                pushIfAbsent(term);
                pushIfAbsent(((ConditionalStringTerm) term).item);
                res = null;
            } else {
                // A non-text result is turned into a String through asString, so a decimal 5
                // becomes "5". A TextValue result is returned as the very same cached TermValue
                // object.
                if (!(cond.value instanceof TextValue)) {
                    res = new TermValue(cond.asString());
                } else {
                    res = cond;
                }
            }
        } else if (term instanceof ReferenceStringTerm) {
            // No operand is looked up here. The result is "@" followed by count, so a count of 3
            // gives "@3".
            str = "@" + ((ReferenceStringTerm) term).count;
            res = new TermValue(str);
        } else if (term instanceof FormatStringTerm) {
            FormatStringTerm fTerm = (FormatStringTerm) term;
            TermValue val = cachedValue(fTerm.ref);
            if (val == null) {
                pushIfAbsent(term);
                pushIfAbsent(fTerm.ref);
                res = null;
            } else {
                Object obj = val.value;
                String format = fTerm.label;
                // String.matches needs the whole format to match. "%.2f" therefore gets a float
                // argument, while "%d" or "%04X" get an int. Any other format, including one with
                // text before the %, gets the text itself. For text "12.5", "%.1f" gives "12.5" in
                // the default locale and "%d" gives "12", because intValue truncates.
                if (obj instanceof TextValue) {
                    String text = ((TextValue) obj).getText();
                    // check whether a parameter has to be passed as
                    // integer, float or string
                    if (format.matches("%.*f")) {
                        // The decimal is narrowed to float before formatting, so digits beyond
                        // float precision are lost. For example, 0.1234567891 formatted with
                        // "%.10f" no longer keeps its last digits exactly.
                        text = String.format(format, val.asDecimal().floatValue());
                    } else if (format.matches("%.*d") || format.matches("%.*[xX]")) {
                        text = String.format(format, val.asDecimal().intValue());
                    } else {
                        text = String.format(format, text);
                    }

                    res = new TermValue(text);
                } else {
                    // For values that are not TextValue the same format test applies. The fallback
                    // passes the raw held object, such as a String, BigDecimal or List, straight
                    // to String.format.
                    String text;
                    if (format.matches("%.*f")) {
                        text = String.format(format, val.asDecimal().floatValue());
                    } else if (format.matches("%.*d") || format.matches("%.*[xX]")) {
                        text = String.format(format, val.asDecimal().intValue());
                    } else {
                        text = String.format(format, obj);
                    }

                    res = new TermValue(text);
                }
            }
        } else if (term instanceof ToStringTerm) {
            ToStringTerm trm = (ToStringTerm) term;
            TermValue value = cachedValue(trm.ref);
            if (value == null) {
                pushIfAbsent(term);
                pushIfAbsent(trm.ref);
                res = null;
            } else {
                // asString flattens composite values. A list holding 1 and 2 gives "1;2", and a
                // map gives entries of the form "[k=>v]" separated by ';'.
                res = new TermValue(value.asString());
            }
        } else if (term instanceof SubstringTerm) {
            SubstringTerm trm = (SubstringTerm) term;
            NumericTerm start = trm.start;
            NumericTerm length = trm.end;
            StringTerm child = trm.source;

            // All three values are read up front, but only the first missing one is pushed,
            // checked in the order start, length, source. The others are picked up on later
            // visits.
            subStart = cachedValue(start);
            subLength = cachedValue(length);
            subStr = cachedValue(child);

            if (subStart == null) {
                pushIfAbsent(term);
                pushIfAbsent(start);
                res = null;
            } else if (subLength == null) {
                pushIfAbsent(term);
                pushIfAbsent(length);
                res = null;
            } else if (subStr == null) {
                pushIfAbsent(term);
                pushIfAbsent(child);
                res = null;
            } else {
                // trm.end is used as a length, and the end index is start plus that value. Source
                // "ABCDEF" with start 1 and 3 gives substring(1, 4) = "BCD". An index beyond the
                // string throws StringIndexOutOfBoundsException.
                str = subStr.asString().substring(subStart.asDecimal().intValue(),
                        subStart.asDecimal().intValue() + subLength.asDecimal().intValue());
                res = new TermValue(str);
            }
        } else if (term instanceof StringConstantTerm) {
            StringConstantTerm trm = (StringConstantTerm) term;
            res = new TermValue(trm.text);
        } else if (term instanceof ConcatTerm) {
            ConcatTerm trm = (ConcatTerm) term;
            StringTerm left = trm.left;
            StringTerm right = trm.right;

            TermValue l = cachedValue(left);
            TermValue r = cachedValue(right);

            // If both sides are missing, both are pushed and right ends on top. [.., concat]
            // becomes [left, concat, right], so right is evaluated first. On the next visit left
            // is moved back above concat. If only left is missing, res keeps its initial null.
            if (l == null) {
                pushIfAbsent(term);
                pushIfAbsent(left);
            }

            if (r == null) {
                pushIfAbsent(term);
                pushIfAbsent(right);
                res = null;
            } else if (l != null) {
                str = l.asString() + r.asString();
                res = new TermValue(str);
            }
        } else if (term instanceof UpperCaseTerm) {
            UpperCaseTerm trm = (UpperCaseTerm) term;
            StringTerm upCase = trm.inner;

            TermValue upperCase = cachedValue(upCase);
            if (upperCase == null) {
                pushIfAbsent(term);
                pushIfAbsent(upCase);
                res = null;
            } else {
                str = upperCase.asString();
                // toUpperCase without an argument uses the default locale, so the result for some
                // letters depends on the platform settings.
                res = new TermValue(str.toUpperCase());
            }
        } else if (term instanceof StringJoinTerm) {
            StringJoinTerm trm = (StringJoinTerm) term;
            TermValue val = cachedValue(trm.ref);
            if (val == null) {
                pushIfAbsent(term);
                pushIfAbsent(trm.ref);
                res = null;
            } else {
                // Removes every ';' from the string form. A list value shown as "a;b;c" becomes
                // "abc", and empty parts add nothing.
                str = val.asString();
                StringBuilder sb = new StringBuilder();
                String[] parts = str.split(";");
                for (int i = 0; i < parts.length; i++) {
                    sb.append(parts[i]);
                }
                res = new TermValue(sb.toString());
            }
        } else {
            // Any StringTerm subclass without a branch above stops evaluation with this exception
            // rather than yielding null.
            throw new ConfigurationException("Unkown StringTerm: " + term.getClass().getCanonicalName());
        }

        return res;
    }

    /**
     * Retrieves the computed value of an expressions.
     * 
     * @param term
     *            The expression for which the value is to be retrieved.
     * 
     * @return The computed value or null if the evaluation is not yet finished.
     */
    private static TermValue cachedValue(Term term) {
        // Lookup relies on Term equals and hashCode, so equal terms share one cached result. Only
        // non-null results are ever stored, so null here always means not evaluated yet.
        return (TermValue) resultCache.get(term);
    }

    /**
     * Evaluates an expression.
     * 
     * @param root
     *            The expression to evaluate
     * 
     * @return The evaluation result.
     */
    public static TermValue evaluate(Term root, CodingContext ctx, Map arguments)
            throws VciException, InterruptedException, CopException, ConfigurationException, NodeConfigurationException, ProcessException {

        TermValue res = null;
        // A null root returns null at once and leaves the stack and cache untouched.
        if (root != null) {
            // The stack starts with only the root and the cache empty, also after an evaluation
            // that threw midway.
            pendingTerms.clear();
            resultCache.clear();
            pendingTerms.push(root);

            // Each turn handles only the term on top of the stack. It either produces a result for
            // that term or pushes the operands it still needs.
            while (true) {
                Term term = (Term) pendingTerms.peek();

                if (term instanceof CollectionTerm) {
                    CollectionTerm trm = (CollectionTerm) term;
                    if (trm instanceof ListTerm) {
                        List finalList = new ArrayList();
                        ListNode t = (ListNode) trm;
                        // Every missing item is pushed, each one landing above the list term,
                        // which is moved up in between. With items a and b both missing, the stack
                        // becomes [a, list, b]. The last missing item is computed first, and the
                        // list then re-pushes a on a later visit.
                        for (Iterator it = t.items.iterator(); it.hasNext();) {
                            Object obj = it.next();
                            TermValue value = cachedValue((Term) obj);
                            if (value == null) {
                                pushIfAbsent(term);
                                pushIfAbsent((Term) obj);
                            } else {
                                finalList.add(value);
                            }
                        }

                        // A size below the item count means at least one item was pushed in this
                        // visit. The list value is built only once all items are cached, in item
                        // order.
                        if (finalList.size() != t.items.size()) {
                            res = null;
                        } else {
                            res = new TermValue(finalList);
                        }

                    } else if (trm instanceof MapTerm) {
                        Map finalMap = new HashMap();
                        MapNode mapTerm = (MapNode) trm;
                        Map entries = mapTerm.entries;
                        // Missing keys and values are gathered first so that the map term is
                        // pushed once, before all of them. The last entry in toCompute ends on top
                        // and is evaluated first.
                        List toCompute = new ArrayList();
                        for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
                            Map.Entry entry = (Map.Entry) it.next();
                            Term key = (Term) entry.getKey();
                            Term val = (Term) entry.getValue();
                            TermValue keyValue = cachedValue(key);
                            TermValue valValue = cachedValue(val);
                            if (keyValue == null) {
                                toCompute.add(key);
                            }

                            if (valValue == null) {
                                toCompute.add(val);
                            }
                        }

                        if (toCompute.size() > 0) {
                            pushIfAbsent(term);
                            Object missing;
                            for (Iterator it = toCompute.iterator(); it.hasNext();) {
                                missing = it.next();
                                pushIfAbsent((Term) missing);
                            }
                            res = null;
                        } else {
                            for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
                                Map.Entry entry = (Map.Entry) it.next();
                                Term key = (Term) entry.getKey();
                                Term val = (Term) entry.getValue();

                                TermValue keyValue = cachedValue(key);
                                TermValue valValue = cachedValue(val);

                                // Keys are TermValues, so keys that TermValue.equals treats as
                                // equal collapse into one entry, and the later one wins. For
                                // example, decimals 1 and 1.0 both compare and hash as 1.
                                finalMap.put(keyValue, valValue);
                            }
                            res = new TermValue(finalMap);
                        }
                    } else {
                        throw new ConfigurationException("Unknown term type: " + trm.getClass().getCanonicalName());
                    }
                } else if (term instanceof ConditionTerm) {
                    // A fresh evaluator is made on every visit. It shares this stack, cache and
                    // the static registry, so it can push operands that this loop then evaluates.
                    ConditionEvaluator eva = new ConditionEvaluator(ctx, pendingTerms, resultCache, registry, arguments);

                    ConditionTerm trm = (ConditionTerm) term;
                    res = eva.evaluate(trm);
                } else if (term instanceof NullTerm) {
                    // The empty-string value equals TermValue.EMPTY. It therefore reads as 0
                    // through asDecimal, as false through asBoolean and as an empty list through
                    // asList.
                    res = new TermValue("");
                } else if (term instanceof ExpressionTerm) {
                    ExpressionTerm trm = (ExpressionTerm) term;

                    if (trm instanceof StringTerm) {
                        res = evaluateString((StringTerm) trm);
                    } else if (trm instanceof CallbackTerm) {
                        EvaluationScope scope = new EvaluationScope(pendingTerms, resultCache);
                        CallbackTerm callbackTerm = (CallbackTerm) trm;
                        // The callback sees the live stack and cache through the scope. Its return
                        // value must be a TermValue, or this cast throws ClassCastException.
                        res = (TermValue) callbackTerm.apply(scope);
                    } else if (trm instanceof NumericTerm) {
                        NumericTerm numTerm = (NumericTerm) trm;
                        if (numTerm instanceof FloatTerm) {
                            FloatTerm floatTerm = (FloatTerm) numTerm;
                            if (floatTerm instanceof FloatLiteralTerm) {
                                FloatLiteralTerm fltLit = (FloatLiteralTerm) floatTerm;
                                res = new TermValue(parseDecimal(fltLit.text));
                            } else {
                                throw new ConfigurationException("Unkown DDOFloatTerm: " + floatTerm.getClass().getCanonicalName());
                            }
                        } else if (numTerm instanceof IntegerTerm) {
                            IntegerTerm intTerm = (IntegerTerm) numTerm;
                            if (intTerm instanceof IntegerLiteralTerm) {
                                IntegerLiteralTerm lit = (IntegerLiteralTerm) intTerm;
                                res = new TermValue(parseDecimal(lit.text));
                            } else if (intTerm instanceof StringLengthTerm) {
                                StringLengthTerm strTerm = (StringLengthTerm) intTerm;

                                TermValue value = cachedValue(strTerm.node);
                                if (value == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent((Term) strTerm.node);
                                    res = null;
                                } else {
                                    // Counts the characters of the string form, so "abc" gives 3
                                    // and the empty value gives 0.
                                    res = new TermValue(BigDecimal.valueOf(value.asString().length()));
                                }
                            } else if (intTerm instanceof ListSizeTerm) {
                                ListSizeTerm ref = (ListSizeTerm) intTerm;

                                TermValue refValue = cachedValue(ref.ref);
                                if (refValue == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.ref);
                                    res = null;
                                } else {
                                    // asList throws ConfigurationException when the referenced
                                    // value is neither a list nor the empty value.
                                    res = new TermValue(BigDecimal.valueOf(refValue.asList().size()));
                                }
                            } else if (intTerm.getClass() == BinaryRefNode.class) {
                                // AND only: BitOrTerm and BitXorTerm are BinaryRefNodes too.
                                BinaryRefNode ref = (BinaryRefNode) intTerm;

                                TermValue from = cachedValue(ref.from);
                                TermValue to = cachedValue(ref.to);
                                if (from == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.from);
                                    res = null;
                                } else if (to == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.to);
                                    res = null;
                                } else {
                                    // toBigInteger drops any fraction toward zero before the AND.
                                    // 5.9 AND 3 becomes 5 AND 3 = 1.
                                    BigInteger bigInt = from.asDecimal().toBigInteger();
                                    BigInteger otherInt = to.asDecimal().toBigInteger();
                                    BigInteger andInt = bigInt.and(otherInt);
                                    res = new TermValue(new BigDecimal(andInt));
                                }
                            } else if (intTerm instanceof BitOrTerm) {
                                BitOrTerm ref = (BitOrTerm) intTerm;

                                TermValue from = cachedValue(ref.from);
                                TermValue to = cachedValue(ref.to);
                                if (from == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.from);
                                    res = null;
                                } else if (to == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.to);
                                    res = null;
                                } else {
                                    BigInteger bigInt = from.asDecimal().toBigInteger();
                                    BigInteger otherInt = to.asDecimal().toBigInteger();
                                    // Fractions are truncated as in the AND branch, so 12 OR 3
                                    // gives 15.
                                    BigInteger orInt = bigInt.or(otherInt);
                                    res = new TermValue(new BigDecimal(orInt));
                                }
                            } else if (intTerm instanceof BitXorTerm) {
                                BitXorTerm ref = (BitXorTerm) intTerm;

                                TermValue from = cachedValue(ref.from);
                                TermValue to = cachedValue(ref.to);
                                if (from == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.from);
                                    res = null;
                                } else if (to == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.to);
                                    res = null;
                                } else {
                                    BigInteger bigInt = from.asDecimal().toBigInteger();
                                    BigInteger otherInt = to.asDecimal().toBigInteger();
                                    // Fractions are truncated as in the AND branch, so 6 XOR 3
                                    // gives 5.
                                    BigInteger orInt = bigInt.xor(otherInt);
                                    res = new TermValue(new BigDecimal(orInt));
                                }
                            } else if (intTerm instanceof ShiftLeftTerm) {
                                ShiftLeftTerm ref = (ShiftLeftTerm) intTerm;

                                TermValue from = cachedValue(ref.first);
                                TermValue to = cachedValue(ref.second);
                                if (from == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.first);
                                    res = null;
                                } else if (to == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.second);
                                    res = null;
                                } else {
                                    BigInteger bigInt = from.asDecimal().toBigInteger();
                                    // The shift count comes from intValue of the second operand. 1
                                    // shifted left by 4 gives 16, and a negative count shifts
                                    // right instead.
                                    BigInteger result = bigInt.shiftLeft(to.asDecimal().intValue());
                                    res = new TermValue(new BigDecimal(result));
                                }
                            } else if (intTerm instanceof ShiftRightTerm) {
                                ShiftRightTerm ref = (ShiftRightTerm) intTerm;

                                TermValue from = cachedValue(ref.first);
                                TermValue to = cachedValue(ref.second);
                                if (from == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.first);
                                    res = null;
                                } else if (to == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.second);
                                    res = null;
                                } else {
                                    BigInteger bigInt = from.asDecimal().toBigInteger();
                                    // BigInteger shiftRight keeps the sign and rounds toward
                                    // negative infinity. 16 >> 2 gives 4, and -5 >> 1 gives -3.
                                    BigInteger result = bigInt.shiftRight(to.asDecimal().intValue());
                                    res = new TermValue(new BigDecimal(result));
                                }
                            } else if (intTerm instanceof RefNode) {
                                RefNode ref = (RefNode) intTerm;

                                TermValue value = cachedValue(ref.ref);
                                if (value == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent(ref.ref);
                                    res = null;
                                } else {
                                    // not() yields -x - 1 after truncation, so 5 gives -6 and 0
                                    // gives -1.
                                    BigDecimal d = value.asDecimal();
                                    BigInteger intValue = d.toBigInteger();
                                    res = new TermValue(new BigDecimal(intValue.not()));
                                }
                            } else if (intTerm instanceof ConditionalIntegerTerm) {
                                ConditionalIntegerTerm cond = (ConditionalIntegerTerm) intTerm;
                                // The cached value is returned unchanged, without conversion to a
                                // decimal. A text result therefore stays text.
                                res = cachedValue(cond.item);
                                if (res == null) {
                                    pushIfAbsent(intTerm);
                                    pushIfAbsent((Term) cond.item);
                                    res = null;
                                }
                            } else {
                                throw new ConfigurationException("Unkown DDOIntegerTerm: " + intTerm.getClass().getCanonicalName());
                            }
                        } else if (numTerm instanceof NumericCastTerm) {
                            NumericCastTerm t = (NumericCastTerm) numTerm;

                            TermValue value = cachedValue(t.ref);
                            if (value == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent(t.ref);
                                res = null;
                            } else {
                                // asDecimal does the conversion. "0x1F" gives 31, the empty value
                                // gives 0, Boolean true gives 1, and non-numeric text throws
                                // ConfigurationException.
                                res = new TermValue(value.asDecimal());
                            }
                        } else if (numTerm instanceof NumericWrapTerm) {
                            NumericWrapTerm wrap = (NumericWrapTerm) numTerm;

                            TermValue value = cachedValue(wrap.ref);
                            if (value == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent(wrap.ref);
                                res = null;
                            } else {
                                res = new TermValue(value.asDecimal());
                            }
                        } else if (numTerm instanceof SubtractTerm) {
                            SubtractTerm sTerm = (SubtractTerm) numTerm;
                            TermValue val0, val1;

                            val0 = cachedValue(sTerm.first);
                            val1 = cachedValue(sTerm.second);

                            if (val0 == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.first);
                                res = null;
                            } else if (val1 == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.second);
                                res = null;
                            } else {
                                BigDecimal dec = val0.asDecimal().subtract(val1.asDecimal());
                                res = new TermValue(dec);
                            }

                        } else if (numTerm instanceof PairNode) {
                            PairNode sTerm = (PairNode) numTerm;
                            TermValue val0, val1;

                            val0 = cachedValue(sTerm.left);
                            val1 = cachedValue(sTerm.right);

                            if (val0 == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.left);
                                res = null;
                            } else if (val1 == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.right);
                                res = null;
                            } else {
                                // The two operands are added exactly, so 2 + 3.5 gives 5.5.
                                BigDecimal dec = val0.asDecimal().add(val1.asDecimal());
                                res = new TermValue(dec);
                            }
                        } else if (numTerm instanceof MultiplyTerm) {
                            MultiplyTerm sTerm = (MultiplyTerm) numTerm;
                            TermValue val0, val1;

                            val0 = cachedValue(sTerm.first);
                            val1 = cachedValue(sTerm.second);

                            if (val0 == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.first);
                                res = null;
                            } else if (val1 == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.second);
                                res = null;
                            } else {
                                // The product is exact, and its scale is the sum of the operand
                                // scales. 1.5 * 2.25 gives 3.375.
                                BigDecimal dec = val0.asDecimal().multiply(val1.asDecimal());
                                res = new TermValue(dec);
                            }
                        } else if (numTerm instanceof DivideTerm) {
                            DivideTerm sTerm = (DivideTerm) numTerm;
                            TermValue first, second;
                            first = cachedValue(sTerm.first);
                            second = cachedValue(sTerm.second);

                            if (first == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.first);
                                res = null;
                            } else if (second == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent((Term) sTerm.second);
                                res = null;
                            } else {
                                // Divided to 16 digits, as in FormulaEvaluator. 1 / 4 gives 0.25,
                                // 1 / 3 gives 0.3333333333333333, and a zero divisor throws
                                // ArithmeticException.
                                BigDecimal dec = first.asDecimal().divide(second.asDecimal(), MathContext.DECIMAL64);
                                res = new TermValue(dec);
                            }
                        } else if (numTerm instanceof RemainderTerm) {
                            RemainderTerm sTerm = (RemainderTerm) numTerm;
                            TermValue first, second;
                            first = cachedValue(sTerm.first);
                            second = cachedValue(sTerm.second);

                            if (first == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent(sTerm.first);
                                res = null;
                            } else if (second == null) {
                                pushIfAbsent(numTerm);
                                pushIfAbsent(sTerm.second);
                                res = null;
                            } else {
                                // The sign of the result follows the dividend. -7 remainder 3
                                // gives -1, and a zero divisor throws ArithmeticException.
                                BigDecimal dec = first.asDecimal().remainder(second.asDecimal());
                                res = new TermValue(dec);
                            }
                        } else {
                            throw new ConfigurationException("Unkown DDONumericTerm: " + numTerm.getClass().getCanonicalName());
                        }
                    } else if (trm instanceof BooleanTerm) {
                        // Boolean terms are visited on the same stack and cache; a null result
                        // means an operand was pushed.
                        try {
                            res = (TermValue) ((BooleanTerm) trm).accept(new BooleanExpressionEvaluator(pendingTerms, resultCache));
                        } catch (EngineException e) {
                            // An EngineException from the boolean visitor is rewrapped as a
                            // ProcessException with the same message and cause.
                            throw new ProcessException(e.getMessage(), e);
                        }
                    } else {
                        // Expression subclasses not matched above produce no result here.
                        res = null;
                    }

                    // Literal terms always end up with the value parsed from their own text,
                    // whatever an earlier branch assigned to res.
                    if (trm instanceof IntegerLiteralTerm) {
                        IntegerLiteralTerm litTerm = (IntegerLiteralTerm) trm;
                        res = new TermValue(parseDecimal(litTerm.text));
                    } else if (trm instanceof FloatLiteralTerm) {
                        FloatLiteralTerm litTerm = (FloatLiteralTerm) trm;
                        res = new TermValue(parseDecimal(litTerm.text));
                    }

                } else if (term instanceof FunctionTerm) {
                    FunctionTerm trm = (FunctionTerm) term;
                    res = evaluateFunction(trm, ctx);
                } else if (term instanceof NamedTerm) {
                    NamedTerm trm = (NamedTerm) term;
                    TermValue value;
                    Term child = trm.value;
                    value = cachedValue(child);
                    if (value == null) {
                        // The named term is already on top, so this leaves it in place and puts
                        // child above it.
                        pushIfAbsent(trm);
                        pushIfAbsent(child);
                        res = null;
                    } else {
                        res = value;
                        // The variable is written into the context only on the visit that
                        // completes this term, after its child value is known.
                        ctx.getVariables().put(trm.name, value);
                    }
                } else {
                    res = null;
                }

                // Popping only on success keeps a waiting term on the stack. Because the branch
                // pushed an operand above it, the next peek sees that operand.
                if (res != null) {
                    pendingTerms.pop();
                }

                // An empty stack means the root itself just finished. The cache is cleared and
                // res, the root's value, is returned; the root's value is never put in the cache.
                // Any other finished term is cached, so equal subterms are computed once per
                // evaluate call.
                if (pendingTerms.size() == 0) {
                    resultCache.clear();
                    break;
                } else {
                    if (res != null) {
                        resultCache.put(term, res);
                    }
                }
            }
        }

        return res;
    }

    private static BigDecimal parseDecimal(String text) {
        BigDecimal literalValue;
        // Only a lowercase "0x" prefix marks hex, so "0x1F" gives 31 and "0X1F" throws
        // NumberFormatException. Other text uses BigDecimal syntax, so "1.5E2" gives 150.
        if (text.startsWith("0x")) {
            BigInteger hexInteger = new BigInteger(text.substring(2), 16);

            literalValue = new BigDecimal(hexInteger);
        } else {
            literalValue = new BigDecimal(text);
        }

        return literalValue;
    }

    /**
     * Within this class every push except the root's goes through here. As a result, the stack
     * never holds two equal terms from these pushes.
     */
    private static void pushIfAbsent(Term term) {
        // remove compares with equals. A term already lower on the stack is moved to the top, so a
        // dependency met again lands above the term that waits for it, and a term re-pushing
        // itself while on top leaves the stack unchanged.
        pendingTerms.remove(term);
        // remove scans the whole stack, so each push costs time linear in the stack depth.
        pendingTerms.push(term);
    }
}
