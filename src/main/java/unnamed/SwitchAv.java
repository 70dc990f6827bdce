/*
 * Maps an integer ECU value onto the text and UUID of a switch case. getNumber masks the raw value
 * with the data's amount. getDisplayValue and getUuid then walk the case list in order, take the
 * first case that matches, and fall back to the default case held in actual. Both return null
 * until ready is set, getUuid through getNumber.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.UUID;

public class SwitchAv extends AbstractValue implements SwitchActualValue {

	private Logger logger4 = LoggerFactory.getLogger(getClass());

	protected DdoActualValue switchData;

	public SwitchAv(Ecu ecu, DdoActualValue avData, Settings context) {
		super(ecu, avData, context);
		this.switchData = avData;
	}

	@Override
	public Number getNumber() {
		BigInteger bigDecValue;
		if (!ready) {
			bigDecValue = null;
		} else if (value != null) {
			if (value instanceof BigInteger) {
				bigDecValue = (BigInteger)value;
			} else {
				String textValue = String.valueOf(value);
				bigDecValue = new BigInteger(textValue);
			}
			if (switchData.amount != null) {
				// Example: raw 0x1234 with amount 0x00FF gives 0x34; a null amount keeps all bits.
				bigDecValue = bigDecValue.and(switchData.amount);
			}
		} else {
			bigDecValue = null;
		}
		return bigDecValue;
	}

	@Override
	public TextReference getDisplayValue() {
		TextReference value = null;
		if (ready) {
			String result = null;

			Number decimalValue = getNumber();
			if (decimalValue != null) { // protect from NPE
				BigInteger intValue = (BigInteger)decimalValue;

				for (Iterator it = switchData.values.iterator(); it.hasNext();) {
					DdoValue valueDef = (DdoValue)it.next();
					if (valueDef instanceof DdoSwitchValue) {
						// get masked value text for amount
						DdoSwitchValue switchValueDef = (DdoSwitchValue)valueDef;
						// A switch case may apply its own mask from value, e.g. 0x34 masked with
						// 0x0F gives 4, which matches a case whose switchAmount is 4.
						BigInteger rawValue = intValue;
						if (valueDef.value != null) {
							rawValue = rawValue.and(valueDef.value);
						}
						if (switchValueDef.switchAmount.equals(rawValue)) {
							result = valueDef.description;
							break;
						}
					} else {
						// Every case that is not a DdoSwitchValue is read as a DdoRangeValue, with
						// inclusive bounds, so 10..20 matches both 10 and 20.
						DdoRangeValue rangeDef = (DdoRangeValue)valueDef;
						if ((rangeDef.minValue.compareTo(intValue) <= 0)
								&& (rangeDef.maxValue.compareTo(intValue) >= 0)) {
							result = rangeDef.description;
							break;
						}
					}
				}

				// The default description is used only when no case matched; with no default,
				// result stays null and is still handed to createReference.
				if (result == null && switchData.actual != null) {
					result = switchData.actual.description;
				}
			}
			logger4.trace("ActualValueSwitch name: {} got values as string: {}", getName(), result);

			value = ReferenceFactory.createReference(context, session, result);
		}
		return value;
	}

	@Override
	public final TextReference getDefaultValue() {
		return null;
	}

	@Override
	public UUID getUuid() throws UuidException {
		UUID result;
		Number decimalValue = getNumber();
		if (decimalValue != null) {
			// UUID support is checked only once a value exists, so a value that has not been read
			// returns null instead of throwing.
			if (!hasUuids()) {
				throw new UuidException("UUIDs are not defined for switch cases");
			}
			BigInteger intValue = (BigInteger)decimalValue;
			result = null;
			for (Iterator it = switchData.values.iterator(); it.hasNext();) {
				DdoValue valueDef = (DdoValue)it.next();
				if (valueDef instanceof DdoSwitchValue) {
					// get masked value text for amount
					DdoSwitchValue switchValueDef = (DdoSwitchValue)valueDef;
					BigInteger rawValue = intValue;
					if (valueDef.value != null) {
						rawValue = rawValue.and(valueDef.value);
					}
					if (switchValueDef.switchAmount.equals(rawValue)) {
						result = valueDef.uuid;
						break;
					}
				} else {
					DdoRangeValue rangeDef = (DdoRangeValue)valueDef;
					if ((rangeDef.minValue.compareTo(intValue) <= 0)
							&& (rangeDef.maxValue.compareTo(intValue) >= 0)) {
						result = rangeDef.uuid;
						break;
					}
				}
			}
			if (result == null && switchData.actual != null) {
				result = switchData.actual.uuid;
			}
		} else {
			result = null;
		}
		logger4.trace("ActualValueSwitch name: {} got values as string: {}", getName(), result);
		return result;
	}

	/**
	 * Checks whether any switch case defines a UUID
	 */
	protected final boolean hasUuids() {
		boolean hasUuids = false;
		// Stops at the first case with a non-null uuid; an empty case list gives false.
		for (Iterator it = switchData.values.iterator(); it.hasNext();) {
			DdoValue valueData = (DdoValue)it.next();
			if (valueData.uuid != null) {
				hasUuids = true;
				break;
			}
		}
		return hasUuids;
	}
}
