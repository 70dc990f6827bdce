/*
 * Evaluates a formula by recursive descent over the shared fields text and pos. evaluate strips
 * spaces and a leading y=, then hands over to sum, which handles + and -. sum calls product for *
 * and /, product calls power for ^, power calls unary for signs, and unary calls atom for numbers,
 * variables and bracketed sums, so each level binds tighter than the one above. Because text and
 * pos live on the instance, one evaluator can run only one evaluate call at a time.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates the arithmetic formulas of the diagnostic data, such as "x*0.25" or "y=(x-40)/2":
 * numbers (decimal or 0x hex), the variables put into variables, + - * / ^ with the usual
 * precedence, unary minus and parentheses. A leading "y=" is skipped.
 */
public class FormulaEvaluator {

    /**
     * The caller fills this before evaluate, and entries are kept between calls. atom looks names
     * up here case-sensitively, so a formula using x needs an entry for x, not X.
     */
    public final Map<String, BigDecimal> variables = new HashMap<String, BigDecimal>();

    private String text;
    private int pos;

    /**
     * Precision of divisions and of the result; null keeps DECIMAL64 divisions and an unrounded result.
     */
    private final MathContext mathContext;

    public FormulaEvaluator() {
        this(null);
    }

    public FormulaEvaluator(MathContext mathContext) {
        this.mathContext = mathContext;
    }

    /**
     * Both factories return a new evaluator each time, so variables set on one never show up in
     * another.
     */
    public static FormulaEvaluator create() {
        return new FormulaEvaluator();
    }

    public static FormulaEvaluator getInstance() {
        return new FormulaEvaluator();
    }

    /**
     * Example: with x=100, "y = (x-40)/2" becomes "(x-40)/2" and gives 30. An empty formula
     * reaches atom and fails with "Unexpected end of formula".
     */
    public final BigDecimal evaluate(String formula) throws EvaluationException {
        if (formula == null) {
            throw new EvaluationException("No formula");
        }
        // Only space characters are removed, so a tab stays in the text and atom rejects it as an
        // unexpected character.
        text = formula.replace(" ", "");
        if (text.startsWith("y=") || text.startsWith("Y=")) {
            text = text.substring(2);
        }
        pos = 0;
        BigDecimal result = sum();
        // Parsing stops at the first character that no level accepts, so "2)" leaves pos at ')'
        // and fails here instead of returning 2.
        if (pos != text.length()) {
            throw new EvaluationException("Unexpected '" + text.charAt(pos) + "' in formula " + formula);
        }
        return mathContext == null ? result : result.round(mathContext);
    }

    private BigDecimal sum() throws EvaluationException {
        BigDecimal value = product();
        // The loop folds from the left, so 10-3-2 gives 5, not 9.
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '+') {
                pos++;
                value = value.add(product());
            } else if (c == '-') {
                pos++;
                value = value.subtract(product());
            } else {
                break;
            }
        }
        return value;
    }

    private BigDecimal product() throws EvaluationException {
        BigDecimal value = power();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '*') {
                pos++;
                value = value.multiply(power());
            } else if (c == '/') {
                pos++;
                BigDecimal divisor = power();
                // Zero is checked first because BigDecimal.divide would throw ArithmeticException,
                // which keeps every failure an EvaluationException.
                if (divisor.signum() == 0) {
                    throw new EvaluationException("Division by zero");
                }
                // Without a MathContext, 1/3 gives 0.3333333333333333 (the 16 digits of DECIMAL64)
                // instead of throwing for a quotient that never terminates.
                value = value.divide(divisor, mathContext == null ? MathContext.DECIMAL64 : mathContext);
            } else {
                break;
            }
        }
        return value;
    }

    private BigDecimal power() throws EvaluationException {
        BigDecimal base = unary();
        if (pos < text.length() && text.charAt(pos) == '^') {
            pos++;
            // Recursing into power makes ^ right-associative, so 2^3^2 is 2^9 = 512. The base
            // comes from unary, so -2^2 is (-2)^2 = 4.
            BigDecimal exponent = power();
            // The power is computed in double and has only double precision: 2^0.5 gives
            // 1.4142135623730951.
            double result = Math.pow(base.doubleValue(), exponent.doubleValue());
            if (Double.isNaN(result) || Double.isInfinite(result)) {
                throw new EvaluationException("Bad power " + base + "^" + exponent);
            }
            return BigDecimal.valueOf(result);
        }
        return base;
    }

    private BigDecimal unary() throws EvaluationException {
        if (pos < text.length() && text.charAt(pos) == '-') {
            pos++;
            // The recursion allows repeated signs, so --3 is 3.
            return unary().negate();
        }
        if (pos < text.length() && text.charAt(pos) == '+') {
            pos++;
            return unary();
        }
        return atom();
    }

    private BigDecimal atom() throws EvaluationException {
        if (pos >= text.length()) {
            throw new EvaluationException("Unexpected end of formula");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            BigDecimal value = sum();
            if (pos >= text.length() || text.charAt(pos) != ')') {
                throw new EvaluationException("Missing ')'");
            }
            pos++;
            return value;
        }
        int start = pos;
        // Hex is checked before decimal digits because both start with 0. 0x1F gives 31, and 0x
        // with no digits fails.
        if (text.startsWith("0x", pos) || text.startsWith("0X", pos)) {
            pos += 2;
            while (pos < text.length() && Character.digit(text.charAt(pos), 16) >= 0) {
                pos++;
            }
            if (pos == start + 2) {
                throw new EvaluationException("Bad number " + text.substring(start, pos));
            }
            return new BigDecimal(new java.math.BigInteger(text.substring(start + 2, pos), 16));
        }
        if (Character.isDigit(c) || c == '.') {
            // Digits and dots are taken greedily, so 1.2.3 is read as one token, which BigDecimal
            // then rejects below as a bad number.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            // An exponent suffix makes 2E3 the number 2000. A bare "2e" is also consumed here and
            // then fails as a bad number.
            if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
                pos++;
                if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                    pos++;
                }
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            }
            try {
                return new BigDecimal(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new EvaluationException("Bad number " + text.substring(start, pos));
            }
        }
        // A name starts with a letter or underscore and may continue with digits, as in x_1.
        if (Character.isLetter(c) || c == '_') {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            String name = text.substring(start, pos);
            BigDecimal value = variables.get(name);
            if (value == null) {
                throw new EvaluationException("Unknown variable " + name);
            }
            return value;
        }
        throw new EvaluationException("Unexpected '" + c + "'");
    }
}
