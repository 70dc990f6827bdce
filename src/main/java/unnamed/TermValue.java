package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Representation of the computed value of a DDO-term.
 */
public class TermValue {

    /** The Constant EMPTY. */
    public static final TermValue EMPTY = new TermValue("");

    /**
     * Holds a Boolean, String, BigDecimal, List of TermValue, Map from TermValue to TermValue, or
     * TextValue. Every conversion branches on this runtime type.
     */
    Object value;

    /**
     * Instantiates a new term value for a boolean.
     * 
     * @param value
     *            The value to use
     */
    public TermValue(Boolean value) {
        this.value = value;
    }

    /**
     * Instantiates a new term value for a string.
     * 
     * @param value
     *            The value to use
     */
    public TermValue(String value) {
        this.value = value;
    }

    /**
     * Instantiates a new term value for a decimal.
     * 
     * @param value
     *            The value to use
     */
    public TermValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Instantiates a new term value for a list.
     * 
     * @param value
     *            The value to use
     */
    public TermValue(List value) {
        this.value = value;
    }

    /**
     * Instantiates a new term value for a map.
     * 
     * @param value
     *            The value to use
     */
    @SuppressWarnings("rawtypes")
    public TermValue(Map value) {
        this.value = value;
    }

    /**
     * Instantiates a new term value.
     * 
     * @param value
     *            The value to use
     */
    public TermValue(TextValue value) {
        this.value = value;
    }

    /**
     * Computes the value of this object as decimal value.
     * 
     * @return The computed decimal
     * 
     * @throws ConfigurationException
     *             if the value cannot be converted into a decimal
     */
    public final BigDecimal asDecimal() throws ConfigurationException {
        try {
            // The EMPTY check comes first, so "" gives 0. Then null stays null, a Boolean becomes
            // 1 or 0, "0xFF" becomes 255, other strings and text parse as decimals, and anything
            // else is parsed from toString.
            return equals(EMPTY) ? BigDecimal.valueOf(0) : value == null ? null : value instanceof BigDecimal ? (BigDecimal) value
                    : value instanceof Boolean ? ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO
                            : value instanceof String ? ((String) value).startsWith("0x") ? new BigDecimal(new BigInteger(
                                    ((String) value).substring(2), 16)) : new BigDecimal((String) value)
                                    : value instanceof TextValue ? new BigDecimal(((TextValue) value).getText()) : new BigDecimal(value
                                            .toString());
        } catch (NumberFormatException e) {
            // Parse failures surface as ConfigurationException with the original as cause.
            throw new ConfigurationException(String.format("Value could not be parsed to %s", BigDecimal.class.getSimpleName()), e);
        }
    }

    /**
     * Computes the value of this object as string value.
     * 
     * @return The string representation
     */
    @SuppressWarnings("unchecked")
    public final String asString() {
        String res;
        // The empty string always converts to "".
        if (equals(EMPTY)) {
            res = "";
        } else if (value instanceof String) {
            res = (String) value;
        } else if (value instanceof TextValue) {
            res = ((TextValue) value).getText();
        } else if (value instanceof Number) {
            Number num = (Number) value;
            res = num.toString();
        } else if (value instanceof List) {
            // Items are joined with ";" and the leading separator is stripped, so [1,2] gives
            // "1;2". Nested lists join recursively.
            StringBuffer sb = new StringBuffer();
            List lst = (List) value;
            for (Iterator it = lst.iterator(); it.hasNext();) {
                TermValue trmVal = (TermValue) it.next();
                sb.append(";").append(trmVal.asString());
            }

            res = sb.length() > 0 ? sb.substring(1) : "";
        } else if (value instanceof TextValue) {
            TextValue vlV = (TextValue) value;
            res = vlV.getText();
        } else if (value instanceof Map) {
            // The result has the form "[a=>1];[b=>2]". Entry order follows the map's iteration
            // order.
            StringBuffer sb = new StringBuffer();
            Map m = (Map) value;
            Map.Entry entry;
            for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
                entry = (Map.Entry) it.next();
                TermValue key = (TermValue) entry.getKey();
                TermValue val = (TermValue) entry.getValue();
                sb.append(";[").append(key.asString()).append("=>").append(val.asString()).append("]");
            }

            res = sb.length() > 0 ? sb.substring(1) : "";
        } else {
            // A null value gives a null string.
            res = value != null ? value.toString() : null;
        }

        return res;
    }

    /**
     * Converts the value of this object into a boolean.
     * 
     * @return The value as boolean
     * 
     * @throws ConfigurationException
     *             if the value cannot be converted into a boolean
     */
    public final boolean asBoolean() throws ConfigurationException {
        // Anything not listed as empty counts as true, so the strings "0" and "false" are true.
        boolean res = true;
        if (equals(EMPTY)) {
            res = false;
        } else if (value instanceof Boolean) {
            res = (Boolean) value;
        } else if (value instanceof BigDecimal) {
            BigDecimal val = (BigDecimal) value;
            // compareTo ignores scale, so 0.00 is false.
            res = !(val.compareTo(BigDecimal.ZERO) == 0);
        } else if (value instanceof String) {
            String val = (String) value;
            if (val.equals("")) {
                res = false;
            }
        } else if (value instanceof TextValue) {
            TextValue vlV = (TextValue) value;
            if (vlV.getText().equals("")) {
                res = false;
            }
        } else if (value instanceof List) {
            List lst = (List) value;
            if (lst.size() == 0) {
                res = false;
            }
        } else if (value instanceof Map) {
            Map m = (Map) value;
            if (m.size() == 0) {
                res = false;
            }
        } else {
            throw new ConfigurationException("Unkown TermValue type: " + (value == null ? "null" : value.getClass().getCanonicalName()));
        }

        return res;
    }

    /**
     * Converts the value of this object into a list.
     * 
     * @return The value as list
     * 
     * @throws ConfigurationException
     *             if the value cannot be converted into a list
     */
    @SuppressWarnings("unchecked")
    public final List asList() throws ConfigurationException {
        List res = null;
        if (equals(EMPTY)) {
            // EMPTY gives a fresh empty list. A list value returns the held list itself, so
            // changes to it affect this value.
            res = new ArrayList();
        } else if (value instanceof List) {
            res = (List) value;
        } else {
            throw new ConfigurationException(String.format("Value could not be parsed to %s", List.class.getSimpleName() + "<"
                    + TermValue.class.getSimpleName() + ">"));
        }

        return res;
    }

    /**
     * Converts the value of this object into a map.
     * 
     * @return The value as map
     * 
     * @throws ConfigurationException
     *             if the value cannot be converted into a map
     */
    @SuppressWarnings("unchecked")
    public final Map asMap() throws ConfigurationException {
        Map res = null;
        if (equals(EMPTY)) {
            // EMPTY gives a fresh empty map. A map value returns the held map itself.
            res = new HashMap();
        } else if (value instanceof Map) {
            res = (Map) value;
        } else {
            throw new ConfigurationException(String.format("Value could not be parsed to %s", Map.class.getSimpleName() + "<"
                    + TermValue.class.getSimpleName() + ", " + TermValue.class.getSimpleName() + ">"));
        }

        return res;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only exactly TermValue instances compare equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TermValue other = (TermValue) obj;
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (isNumber() && other.isNumber()) {
            try {
                BigDecimal d1 = asDecimal();
                BigDecimal d2 = other.asDecimal();
                return d1.compareTo(d2) == 0;
            } catch (ConfigurationException e) {
                return false;
            }
        } else {
            // Otherwise the held objects decide, so the string "1" does not equal the number 1.
            if (!value.equals(other.value)) {
                return false;
            }
        }

        return true;
    }

    public final boolean isNumber() {
        // Any Number counts, not only BigDecimal.
        return value != null && value instanceof Number;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (value == null ? 0 : value instanceof BigDecimal ? (((BigDecimal) value).signum() == 0 ? 0
                : ((BigDecimal) value).stripTrailingZeros().hashCode()) : value.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return "TermValue [value=" + value + "]";
    }
}
