/*
 * Evaluates a formula with x bound to xVal. In a formula containing a quote, each quoted term
 * after the leading "y=" is replaced by a slot variable from a to e that holds its value. "AV…"
 * terms read the named actual value after its pre-parameter step. "AJSFUNBOX…" terms call a
 * function from the FunctionFactory extension with arguments parsed by FunboxCallParser. Formulas
 * without a quote go to the evaluator unchanged. An EvaluationException, including one raised for
 * a quoted term that yields no value, makes the method return null instead of throwing.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigDecimal;

public final class EnhancedFormulaEvaluator {

    /**
     * One slot name per quoted term, in order, so a formula can hold at most five quoted terms.
     */
    private static final String[] SLOT_NAMES = {"a", "b", "c", "d", "e"};

    private static Logger log = LoggerFactory.getLogger(EnhancedFormulaEvaluator.class);

    private EnhancedFormulaEvaluator() {
        // hidden constructor
    }

    public static BigDecimal evaluate(String formula, BigDecimal xVal, ActualValueService avFactory, Variant variant,
                    ExtensionManager services) throws VciException, InterruptedException, WrappedException,
                    AvCalcException, EngineException, ExpressionException {
        BigDecimal result = null;

        try {
            String newFormula = Latin1.trimToEmpty(formula);
            FormulaEvaluator evaluator = FormulaEvaluator.getInstance();

            // check for enhanced format
            if (newFormula.contains("\"")) {
                log.debug("Detected enhanced formula: {}", newFormula);

                // split - remove leading y=
                if (!newFormula.startsWith("y=")) {
                    throw new ExpressionException("Formula doesnt start with 'y=' prefix");
                }

                // Dropping "y=" leaves plain chunks and quoted terms with their quotes. For
                // example, y="AV.Speed"*x+1 becomes the terms "AV.Speed" and *x+1, and is
                // rewritten as a*x+1.
                String[] terms = FormulaTokenizer.splitQuoted(newFormula.substring(2));
                int slotNr = 0;

                // create new formula by replacing variables / values
                StringBuilder sb = new StringBuilder();
                for (String term : terms) {
                    BigDecimal val = null;
                    if (term.startsWith("\"")) {
                        // is a term of some form: "XXXX" -> extract expr
                        if (term.startsWith("\"AV")) {
                            // we have an AV
                            String avName = term.substring(4, term.length() - 1);
                            // The name is the term without its opening quote, the two letters AV,
                            // the character after them and the closing quote, so "AV.Speed" gives
                            // Speed.
                            ActualValue actualValue = avFactory.getActualValue(avName);
                            if (actualValue == null) {
                                throw new ConfigurationException("Could not get AV " + avName);
                            }
                            // The pre-parameter step runs before the number is read, so the value
                            // is calculated first.
                            actualValue.applyPreParams();
                            val = DecimalConverter.toDecimal(actualValue.getNumber());
                        } else if (term.startsWith("\"AJSFUNBOX")) {
                            // take the core of the term without the surrounding quotes
                            FunctionFactory functionFactory = (FunctionFactory) services.getExtension(FunctionFactory.class);
                            // The quotes are removed and xVal is passed along, so an x argument is
                            // bound to the current input.
                            String functionCall = term.substring(1, term.length() - 1);

                            log.debug("Evaluating funbox ref: {}", functionCall);
                            FunboxCall call = FunboxCallParser.parse(functionCall, xVal);

                            Object value = functionFactory.create(call.functionName, null, variant)
                                            .invoke(call.arguments).value;

                            // A result that is not a Number leaves val null, which ends the
                            // evaluation below.
                            if (value != null && value instanceof Number) {
                                val = DecimalConverter.toDecimal((Number) value);
                            }
                        } else {
                            throw new ExpressionException("Unknown extended formula special type " + term);
                        }

                        log.debug("Funbox function returned {}", val);
                        // EvaluationException is caught at the end of the method, so a failed
                        // quoted term makes the whole call return null.
                        if (val == null) {
                            log.debug("Evaluation of ext AV formula part '{}' failed", term);
                            throw new EvaluationException();
                        }
                        String varName = SLOT_NAMES[slotNr++];
                        evaluator.variables.put(varName, val);
                        sb.append(varName);
                    } else {
                        // plain term -> append to new formula
                        sb.append(term);
                    }
                }
                newFormula = sb.toString();
                log.debug("Extracted enhanced formula: {}", newFormula);
            }

            // x is bound on every call, for plain formulas as well as enhanced ones.
            evaluator.variables.put("x", xVal);

            result = evaluator.evaluate(newFormula);

        } catch (EvaluationException ce) {
            // continue
        }

        return result;
    }


}
