/*
 * Resolves a "condition ? a : b" formula to one of its two branches. It first replaces every
 * variable name with the toString of its BigDecimal value, then splits at the first '?' and the
 * next ':' and hands the condition to evaluateComparison. evaluateComparison finds the operator,
 * parses both sides as BigDecimal and compares them. A formula with no '?' after its first
 * character, or with no ':' after the '?', comes back trimmed but with its variables not replaced.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

/**
 * Evaluates ternary expressions like "condition ? a : b" after replacing the
 * variables given in a map. The condition is a numeric comparison.
 */
public final class ExpressionEvaluator {

    /** Supported comparison operators, in the order they are searched */
    private static final String[] OPERATORS = new String[] { "==", "<=", ">=",
            "!=", "<", ">" };

    // ---------------------------------------------------------------------------
    // Evaluations
    // ---------------------------------------------------------------------------
    /**
     * @param formula
     * @param variables
     * @return the selected part of the ternary, or the trimmed formula if it is
     *         not a complete ternary expression
     */
    public static String evaluate(String formula, Map variables)
            throws ExpressionException {
        // Stays the trimmed formula unless a complete ternary is found.
        String result;

        if (formula == null) {
            result = null;
        } else {
            // Trim
            result = formula.trim();
            // Requires '?' after position 0, so a formula that starts with '?' is returned
            // unchanged.
            if (result.indexOf('?') > 0) {
                // Replace all variables
                String replaced = result;
                for (Iterator it = variables.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // This is plain text replacement of every occurrence of the key; each value
                    // must be a BigDecimal or the cast throws ClassCastException. For "x > 5 ? 1 :
                    // 2" with x = 7 the text becomes "7 > 5 ? 1 : 2".
                    replaced = replaced.replace((CharSequence) entry.getKey(),
                            ((BigDecimal) entry.getValue()).toString());
                }

                // Execute Ternary
                int questionPos = replaced.indexOf('?');
                if (questionPos >= 0) {
                    // Looks for ':' only after the '?', so the true part lies between the two
                    // marks and the false part is everything after the ':'.
                    int colonPos = replaced.indexOf(':', questionPos + 1);
                    if (colonPos >= 0) {
                        String condition = replaced.substring(0,
                                questionPos).trim();
                        String truePart = replaced.substring(questionPos + 1,
                                colonPos).trim();
                        String falsePart = replaced.substring(colonPos + 1).trim();
                        // In the example the condition "7 > 5" is true, so the result is "1".
                        result = evaluateComparison(condition) ? truePart
                                : falsePart;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Evaluate numeric expression that has the syntax "number operator number".
     * Supported operator are "==", "<=", ">=", "!=", "<" and ">"
     * 
     * @param expression
     * @return true or false
     */
    private static boolean evaluateComparison(String expression)
            throws ExpressionException {
        boolean result;
        try {
            result = false;
            // Holds the left operand, the operator and the right operand in that order.
            String[] parts = new String[3];
            int size = OPERATORS.length;
            // The two-character operators come before "<" and ">", so "3 <= 4" splits at "<="
            // rather than at "<" with a right operand of "= 4".
            for (int i = 0; i < size; i++) {
                String operator = OPERATORS[i];
                int pos = expression.indexOf(operator);
                // Requires a non-empty left side, so an operator found at position 0 is skipped
                // and the next operator is tried.
                if (pos > 0) {
                    int len = operator.length();
                    parts[0] = expression.substring(0, pos).trim();
                    parts[1] = operator;
                    parts[2] = expression.substring(pos + len).trim();
                    BigDecimal op1 = new BigDecimal(parts[0]);
                    String operatorString = parts[1];
                    BigDecimal op2 = new BigDecimal(parts[2]);
                    // BigDecimal.compareTo ignores scale, so "2.0 == 2" is true. For "3 <= 3" it
                    // returns 0 and the "<=" branch yields true.
                    int hashCode = op1.compareTo(op2);

                    // Compare
                    if ("<".equals(operatorString)) {
                        result = (hashCode == -1);
                    } else if (">".equals(operatorString)) {
                        result = (hashCode == 1);
                    } else if ("==".equals(operatorString)) {
                        result = (hashCode == 0);
                    } else if ("<=".equals(operatorString)) {
                        result = (hashCode == -1 || hashCode == 0);
                    } else if (">=".equals(operatorString)) {
                        result = (hashCode == 1 || hashCode == 0);
                    } else if ("!=".equals(operatorString)) {
                        result = (hashCode != 0);
                    } else {
                        throw new ExpressionException(
                                "Expression could not be parsed: " + expression);
                    }
                    // Only the first operator found is used.
                    return result;
                }
            }
            // Reached when none of the operators occurs after position 0.
            throw new ExpressionException(
                    "Expression could not be parsed: " + expression);
        } catch (NumberFormatException e) {
            // A side that is not a number, for example an unreplaced variable name, ends up here
            // as an ExpressionException with the cause attached.
            throw new ExpressionException("Could not interpret expression part "
                    + "as number", e);
        }
    }
}
