/*
 * A switch value read from the same combined NA/NW/MW response layout as VagFloatAv, accepting a
 * response only when the step's index is 0 or equals NA. getNumber joins NW and MW as NW * 256 +
 * MW. getDisplayValue and getUuid match that number against the switch cases without SwitchAv's
 * mask. When no case matches, the display text comes, in order, from a lookup table for NA 0x25,
 * then from a masked second pass when index is 0, and finally from the default case.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * If no case matches the value, the text of the default case is used.
 */
public class VagSwitchAv extends SwitchAv {

	/**
	 * Values retrieved from ECU.
	 */
	private BigInteger nw;

	/**
	 * Values retrieved from ECU.
	 */
	private BigInteger mw;

	/**
	 * Values retrieved from ECU.
	 */
	private int na;

	private Logger logger5 = LoggerFactory.getLogger(getClass());

	public VagSwitchAv(Ecu ecu, DdoIndexedValue avData, Settings context) {
		super(ecu, avData, context);
	}

	/**
	 * Calculate own group address by extracting values from combined data for
	 * the address
	 */
	@Override
	public final void processResponses(EcuResults results) {
		// With no result for this ECU address, only an error is logged and the stored fields stay
		// unchanged.
		EcuResult ecuResult = results.findResult(getEcuAddress());
		if (ecuResult != null) {
			DdoIndexedValue thiz = (DdoIndexedValue)this.switchData;
			AddressedMessage mixedAddress = (AddressedMessage)thiz.target;
			DataRecord rawNa = ecuResult.getResult().findByName(mixedAddress.source);
			if (!rawNa.equals(DataRecord.getNil())) {
				// A null NA goes to handleResponse, the same as a nil record.
				BigInteger naInt = rawNa.asBigInteger();
				if (naInt != null) {
					// parse result NA
					this.na = naInt.intValue();

					// NA is applied mandatory when present
					if ((this.na == thiz.index.intValue()) || (thiz.index.intValue() == 0)) {

						// NW is parsed in this AV factory
						this.nw = ecuResult.getResult().findByName(mixedAddress.target).asBigInteger();
						// NW and MW are stored only after NA passes the index check; on a mismatch
						// they keep their previous values.
						this.mw = ecuResult.getResult().findByName(mixedAddress.route).asBigInteger();

						logger5.debug("AV notify: {}", this);
						startRequest();
					} else {
						handleResponse(ecuResult);
						logger5.warn("NA {} does not match in ECU response to this NA in the data: {}",
								this.na, thiz.index);
					}
				} else {
					handleResponse(ecuResult);
					logger5.warn("No value is defined in ECU response {} for AV {}", rawNa, this);
				}
			} else {
				handleResponse(ecuResult);
				logger5.warn("Could not find raw value in ECU response AV: {} Response: {}", this,
						rawNa);
			}
		} else {
			logger5.error("No ECU response for VAG AV: {}", results);
		}
	}

	/**
	 * Combines NW and MW into one value.
	 *
	 * @see #getDisplayValue()
	 */
	@Override
	public final Number getNumber() {
		Number result = null;
		if (ready) {
			if (mw != null && nw != null) {
				// Example: NW 0x12 and MW 0x34 give 0x1234, which is 4660.
				result = nw.shiftLeft(8).add(mw);
			}
			logger5.trace("Calculated AV {} value: {}", this, result);
		}
		return result;
	}

	@Override
	public final TextReference getDisplayValue() {
		TextReference value = null;
		if (ready) {
			// A null number never equals a switchAmount, and the range branch skips it through its
			// null check, so only the fallbacks below can supply text.
			BigInteger intValue = (BigInteger)getNumber();
			String result = null;
			for (Iterator it = switchData.values.iterator(); it.hasNext();) {
				DdoValue valueDef = (DdoValue)it.next();
				if (valueDef instanceof DdoSwitchValue) {
					DdoSwitchValue switchValueDef = (DdoSwitchValue)valueDef;
					if (switchValueDef.switchAmount.equals(intValue)) {
						result = valueDef.description;
						break;
					}
				} else {
					DdoRangeValue rangeDef = (DdoRangeValue)valueDef;
					if (intValue != null && (rangeDef.minValue.compareTo(intValue) <= 0)
							&& (rangeDef.maxValue.compareTo(intValue) >= 0)) {
						result = rangeDef.description;
						break;
					}
				}
			}

				DdoIndexedValue thiz = (DdoIndexedValue)this.switchData;
				if (result == null) {
					// na holds the last NA read, even one from a response that failed the index
					// check.
					if (na == 0x25 && nw != null && mw != null) {

						// without a default case take the text from the table for NA 0x25
						if (this.switchData.actual == null || "".equals(this.switchData.actual.description)) {
							// An empty default description counts as no default case here.
							result = Na37Table.getInstance().lookup(nw.intValue(), mw.intValue());
						} else {
							// text of the default case
							result = this.switchData.actual.description;
						}
					} else if (thiz.index.intValue() == 0 && nw != null && mw != null) {
						// Example: NW 1, MW 2 and amount 0x00FF give (256 + 2) & 255 = 2, so the
						// first DdoSwitchValue with switchAmount 2 supplies the text.
						int switchValue = ((nw.intValue() * 256) + mw.intValue())
								& this.switchData.amount.intValue();

						List/*DdoValue*/ values = this.switchData.values;
						for (int i = 0; i < values.size(); i++) {
							if (values.get(i) instanceof DdoSwitchValue
									&& ((DdoSwitchValue)values.get(i)).switchAmount.intValue() == switchValue) {
								result = (((DdoValue)values.get(i)).description);
								break;
							}
						}
					}
				}
			// The default case also covers a table lookup that returned null.
			if (result == null && this.switchData.actual != null) {
				result = this.switchData.actual.description;
			}
			logger5.trace("ActualValueSwitch name: {} got values as string: {}", getName(), result);
			value = ReferenceFactory.createReference(context, session, result);
		}
		return value;
	}

	@Override
	public final UUID getUuid() throws UuidException {
		UUID result;
		// Unlike SwitchAv, UUID support is checked before any value, so a switch without UUIDs
		// throws even before data arrives. No default-case UUID is used here.
		if (hasUuids()) {
			BigInteger intValue = (BigInteger)getNumber();
			result = null;
			for (Iterator it = switchData.values.iterator(); it.hasNext();) {
				DdoValue valueDef = (DdoValue)it.next();
				if (valueDef instanceof DdoSwitchValue) {
					DdoSwitchValue switchValueDef = (DdoSwitchValue)valueDef;
					if (switchValueDef.switchAmount.equals(intValue)) {
						result = valueDef.uuid;
						break;
					}
				} else {
					DdoRangeValue rangeDef = (DdoRangeValue)valueDef;
					if (intValue != null && (rangeDef.minValue.compareTo(intValue) <= 0)
							&& (rangeDef.maxValue.compareTo(intValue) >= 0)) {
						result = rangeDef.uuid;
						break;
					}
				}
			}
		} else {
			throw new UuidException("UUIDs are not defined for switch cases");
		}
		logger5.trace("ActualValueSwitch name: {} got values as string: {}", getName(), result);
		return result;
	}

	@Override
	public String toString() {
		return "ActualValueSwitchVAG [na=" + na + ", nw=" + nw + ", mw=" + mw + "]";
	}
}
