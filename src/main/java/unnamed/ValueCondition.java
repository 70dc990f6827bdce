/*
 * Condition record read from a Deserializer: after the base fields come the attribute, the
 * operator, the value and the negation flag, in that order.
 */
package unnamed;

public class ValueCondition extends BaseRecord2 {

    String attribute; // first

    Operator operator; // middle

    String value; // last

    /**
     * The default true is overwritten each time deserializeFrom runs.
     */
    boolean negated = true;

    @Override
    final public void deserializeFrom(Deserializer reader) throws ReadException {
        super.deserializeFrom(reader);
        attribute = reader.readString();
        operator = (Operator) reader.readEnum(Operator.class);
        value = reader.readString();
        negated = reader.readBoolean();
    }

    public enum Operator {
        EQUALS, NOTEQUALS, GREATER, LESSER;
    }

}
