/*
 * Static helpers that compare or combine two TermValues and return a new Boolean TermValue.
 * Equality checks prefer numbers and use TermValue.equals when both sides are numbers. Otherwise
 * they compare the string forms. Ordering converts both sides to BigDecimal and uses compareTo,
 * which ignores scale, so 2.0 and 2.00 compare equal. The logical operators read each side through
 * asBoolean.
 */
package unnamed;

import java.math.BigDecimal;

public class Operators {

  public static TermValue equal(TermValue valueA, TermValue valueB) {
    TermValue result;
    if (valueA.isNumber() && valueB.isNumber()) {
      boolean flag = valueA.equals(valueB);
      result = new TermValue(Boolean.valueOf(flag));
    }
    else {
      // When either side is not a number, the comparison is by text, so a number and a string are
      // equal only if their string forms match exactly.
      boolean flag = valueA.asString().equals(valueB.asString());
      result = new TermValue(Boolean.valueOf(flag));
    }
    return result;
  }

  public static TermValue notEqual(TermValue valueA, TermValue valueB) {
    TermValue result;
    if (valueA.isNumber() && valueB.isNumber()) {
      boolean flag = !valueA.equals(valueB);
      result = new TermValue(Boolean.valueOf(flag));
    }
    else {
      result = valueA.asString().equals(valueB.asString()) ? new TermValue(Boolean.FALSE) : new TermValue(Boolean.TRUE);
    }
    return result;
  }

  public static TermValue lessThan(TermValue valueA, TermValue valueB) throws EngineException {
    BigDecimal a = valueA.asDecimal();
    BigDecimal b = valueB.asDecimal();

    return a.compareTo(b) < 0 ? new TermValue(Boolean.TRUE) : new TermValue(Boolean.FALSE);
  }

  public static TermValue lessOrEqual(TermValue valueA, TermValue valueB) throws EngineException {
    BigDecimal a = valueA.asDecimal();
    BigDecimal b = valueB.asDecimal();

    return a.compareTo(b) <= 0 ? new TermValue(Boolean.TRUE) : new TermValue(Boolean.FALSE);
  }

  public static TermValue greaterThan(TermValue valueA, TermValue valueB) throws EngineException {
    BigDecimal a = valueA.asDecimal();
    BigDecimal b = valueB.asDecimal();

    return a.compareTo(b) > 0 ? new TermValue(Boolean.TRUE) : new TermValue(Boolean.FALSE);
  }

  public static TermValue greaterOrEqual(TermValue valueA, TermValue valueB) throws EngineException {
    BigDecimal a = valueA.asDecimal();
    BigDecimal b = valueB.asDecimal();

    return a.compareTo(b) >= 0 ? new TermValue(Boolean.TRUE) : new TermValue(Boolean.FALSE);
  }

  public static TermValue logicalOr(TermValue valueA, TermValue valueB) throws EngineException {
    // && short-circuits here: when the left operand is true, the right one is never converted.
    return !(valueA.asBoolean()) && !(valueB.asBoolean()) ? new TermValue(Boolean.FALSE) : new TermValue(Boolean.TRUE);
  }

  public static TermValue logicalAnd(TermValue valueA, TermValue valueB) throws EngineException {
    // When the left operand is false, the right one is never converted, so its conversion errors
    // cannot surface.
    return (valueA.asBoolean()) && (valueB.asBoolean()) ? new TermValue(Boolean.TRUE) : new TermValue(Boolean.FALSE);
  }

}
