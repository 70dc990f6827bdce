package unnamed;

// Field order (BaseEntry fields), expression, overrideValue, ignoreErrors, onPositive, onNegative chosen here: the code does not show the stored order.
/**
 * A decision element: expression is evaluated as a boolean and the sequence goes on with the
 * positive or the negative exit. overrideValue, when set and overrides are enabled, replaces the
 * evaluation; with ignoreErrors a failed evaluation takes the negative exit.
 */
public class ValueRule extends BaseEntry {

	public Term expression;
	public Boolean overrideValue;
	public boolean ignoreErrors;
	public SimpleRecord onPositive;
	public SimpleRecord onNegative;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		expression = (Term) deserializer.readObject();
		overrideValue = deserializer.readBoolean();
		Boolean value = deserializer.readBoolean();
		ignoreErrors = value != null && value.booleanValue();
		onPositive = (SimpleRecord) deserializer.readObject();
		onNegative = (SimpleRecord) deserializer.readObject();
	}
}
