/*
 * A numeric value taken from a combined ECU response in which three named fields carry NA, NW and
 * MW. processResponses reads NA first and accepts the response only when the step's maxRetries is
 * 0 or equals NA. It then stores NW and MW and calls startRequest, while a mismatch or a missing
 * NA goes to handleResponse instead. getNumber and getDisplayValue compute from the stored fields.
 * With no description, the parameter table converts NA, NW and MW; otherwise the description is
 * evaluated as a formula over nw and mw. The inherited processResponses is not called, so the
 * parent's formula path is bypassed.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class VagFloatAv extends NumericAv {

	/**
	 * Values retrieved from ECU.
	 */
	protected BigInteger mw;

	/**
	 * Values retrieved from ECU.
	 */
	protected BigInteger nw;

	/**
	 * Values retrieved from ECU.
	 */
	protected int na;

	private Logger logger2 = LoggerFactory.getLogger(getClass());

	public VagFloatAv(Ecu ecu, DdoLimitedStep avData, Settings settings) {
		super(ecu, avData, settings);
		if ((avData != null) && (avData.title != null)) {
			format = FormatFactory.createFormat(settings.getLocale(), avData.title);
		} else {
			format = FormatFactory.createFormat(settings.getLocale(), "%d");
		}
	}

	/**
	 * Calculate own group address by extracting values from combined data for
	 * the address. Stores and applies value asynchronously like super
	 */
	@Override
	public final void processResponses(EcuResults results) {
		// A missing result for this ECU address only logs an error; na, nw and mw keep their
		// earlier values.
		EcuResult ecuResult = results.findResult(getEcuAddress());
		if (ecuResult != null) {
			DdoLimitedStep thiz = (DdoLimitedStep)this.avData;
			AddressedMessage mixedAddress = (AddressedMessage)thiz.target;
			DataRecord rawNa = ecuResult.getResult().findByName(mixedAddress.source);
			// Within the target, source names the NA field, target the NW field and route the MW
			// field.
			if (!rawNa.equals(DataRecord.getNil())) {
				// A null NA is handled like a missing field.
				BigInteger parsedNa = rawNa.asBigInteger();
				if (parsedNa != null) {
					// Example: maxRetries 0 accepts any NA, while maxRetries 7 accepts only NA 7.
					this.na = parsedNa.intValue();
					// NA is applied mandatory when present
					if ((thiz.maxRetries.intValue() == 0) || (this.na == thiz.maxRetries.intValue())) {

						// NW is parsed in this AV factory
						this.nw = ecuResult.getResult().findByName(mixedAddress.target).asBigInteger();
						this.mw = ecuResult.getResult().findByName(mixedAddress.route).asBigInteger();

						logger2.debug("AV notify: {}", this);
						startRequest();
					} else {
						logger2.warn("NA {} does not match in ECU response to this NA in the data: {}",
								this.na, thiz.maxRetries);
						// On a mismatch, na already holds the new number, but nw and mw keep their
						// previous ones.
						handleResponse(ecuResult);
					}
				} else {
					handleResponse(ecuResult);
					logger2.warn("No value is defined in ECU response {} for AV {}", rawNa, this);
				}
			} else {
				handleResponse(ecuResult);
				logger2.warn("Could not find raw value in ECU response AV: {} Response: {}", this,
						rawNa);
			}
		} else {
			logger2.error("No ECU response for VAG AV: {}", results);
		}
	}

	/**
	 * 
	 * @see #getDisplayValue()
	 */
	@Override
	public final Number getNumber() {
		Number result = null;
		if (ready) {
			if (mw != null && nw != null) {
				if (avData.description == null || avData.description.equals("")) {
					// With no formula, the table derives the number from NA, NW and MW passed as
					// ints.
					result = ParameterTable.convert(na, nw.intValue(), mw.intValue());
				} else {
					try {
						// The MathContext keeps five significant digits with half-up rounding,
						// e.g. 12.3456 becomes 12.346.
						FormulaEvaluator evaluator = new FormulaEvaluator(new MathContext(5,
								RoundingMode.HALF_UP));
						evaluator.variables.put("nw", new BigDecimal(nw));
						evaluator.variables.put("mw", new BigDecimal(mw));
						result = evaluator.evaluate(avData.description);
					} catch (ExpressionException e) {
						// An evaluation error is only logged, so the number stays null.
						logger2.warn("Could not calculate value of {}", this, e);
					}
				}
			}
			logger2.trace("Calculated AV {} value: {}", this, result);
		}
		return result;

	}

	/**
	 * Uses the same formulas for decimal and text value.
	 * 
	 * @see #getNumber()
	 */
	@Override
	public final TextReference getDisplayValue() {
		TextReference value = null;
		if (ready) {
			String result = null;

			// Missing NW or MW yields no text, so null is returned even when ready.
			if (mw == null || nw == null) {
				logger2.warn("MW {}/NW {} are null", mw, nw);
			}
			else if (avData.description == null || avData.description.equals("")) {
				// With a title, the table's number is formatted with it; without one, the table's
				// own format method supplies the text.
				if (avData.title != null) {
					Number zahl = ParameterTable.convert(na, nw.intValue(), mw.intValue());
					if (zahl != null) {
						result = format.format(zahl);
					}
				} else {
					result = ParameterTable.format(na, nw.intValue(), mw.intValue());
				}
			} else if (avData.description != null && !avData.description.equals("")) {
				try {
					FormulaEvaluator evaluator = new FormulaEvaluator(new MathContext(5,
							RoundingMode.HALF_UP));
					evaluator.variables.put("nw", new BigDecimal(nw));
					evaluator.variables.put("mw", new BigDecimal(mw));
					Number value2 = evaluator.evaluate(avData.description);
					// The formula result is converted to a decimal and then formatted the same way
					// as the table value.
					BigDecimal decimal = DecimalConverter.toDecimal(value2);
					if (decimal != null) {
						if (avData.title != null) {
							result = format.format(decimal);
						} else {
							result = decimal.toString();
						}
					}
					logger2.trace("ActualValueFloat name: {} got values as string: {}", getName(),
							result);
				} catch (ExpressionException e) {
					logger2.warn("Could not calculate value of {}", this, e);
				}
			}
			// Only non-null text becomes a reference; otherwise the method returns null.
			if (result != null) {
				value = ReferenceFactory.createReference(context, session, result);
			}
		}
		return value;
	}

	@Override
	public String toString() {
		return "ActualValueFloatVAG [na=" + na + ", nw=" + nw + ", mw=" + mw + "]";
	}
}
