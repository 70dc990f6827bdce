/*
 * An actual value whose display text comes from a table reader built from the step's message name,
 * while its number is the raw value as an integer with no scaling. getNumber turns the raw value
 * into a BigInteger, parsing its text when it is not one already. getDisplayValue looks that same
 * text up in the table.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.UUID;

public class MantabAv extends AbstractValue implements ActualValue {

	Logger logger3 = LoggerFactory.getLogger(getClass());

	private MantabReader mantabLookup = null;

	public MantabAv(Ecu ecu, DdoMessageStep avData, Settings session) throws java.io.IOException {
		super(ecu, avData, session);
		// A read failure raises IOException from the constructor; AvFactory catches it, logs a
		// warning and returns no value.
		mantabLookup = new MantabReader(avData.message);
	}

	/**
	 * Do not convert decimal value.
	 */
	@Override
	public final Number getNumber() {
		BigInteger bigDecValue;
		if (value != null) {
			if (value instanceof BigInteger) {
				bigDecValue = (BigInteger)value;
			} else {
				String textValue = String.valueOf(value);
				bigDecValue = new BigInteger(textValue);
			}
		} else {
			logger3.error("Could not calculate value of {} cause raw value is NULL", this);
			bigDecValue = null;
		}
		return bigDecValue;
	}

	/**
	 * @see #getNumber()
	 */
	@Override
	public final TextReference getDisplayValue() {
		TextReference mantabRef = null;
		if (mantabLookup != null && value != null) {
			String valueText;
			if (value instanceof BigInteger) {
				valueText = ((BigInteger)value).toString();
			} else {
				valueText = String.valueOf(value);
			}
			String lookup = mantabLookup.lookup(valueText);
			if (lookup != null) {
				mantabRef = ReferenceFactory.createReference(context, session, '@' + lookup);
			} else {
				DdoMessageStep avData = (DdoMessageStep)this.data;
				// When the table has no entry, three listed message names show the decimal text,
				// and any other shows uppercase hexadecimal, e.g. a BigInteger 255 becomes FF.
				if (avData.message.equalsIgnoreCase("Renault")
						|| avData.message.equalsIgnoreCase("Dacia")
						|| avData.message.equalsIgnoreCase("_ToBeDecided")) {
					mantabRef = ReferenceFactory.createReference(context, session, valueText);
				} else {
					mantabRef = ReferenceFactory.createReference(context, session, String.format(
							"%X", value));
				}
			}
		}
		return mantabRef;
	}

	@Override
	public final TextReference getDefaultValue() {
		return null;
	}

	@Override
	public final UUID getUuid() {
		return null;
	}
}
