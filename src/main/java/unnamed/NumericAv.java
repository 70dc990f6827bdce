package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.UUID;

/**
 * Numeric AV, scaled by the formula of its data and formatted by its title.
 */
public class NumericAv extends AbstractValue implements ActualValueRef {

	// result of the last AV calculation
	protected BigDecimal numericValue = null;
	protected String textValue = null;
	protected TextReference value3 = null;
	private TextReference defaultValue = null;

	protected DdoNamedStep avData = null;
	private ActualValueService parent = null;
	private Variant resolver = null;
	private ExtensionManager converter = null;

	protected NumberFormat format = null;

	public NumericAv(Ecu ecu, DdoNamedStep avData, Settings context) {
		this(ecu, avData, context, null, null, null);
	}

	public NumericAv(Ecu avInfo, DdoNamedStep avData, Settings session,
			ActualValueService parent, Variant resolver, ExtensionManager converter) {
		super(avInfo, avData, session);
		this.avData = avData;
		this.parent = parent;
		this.resolver = resolver;
		this.converter = converter;

		// title is the format pattern, and "%d" is used when there is none.
		if ((avData != null) && (avData.title != null)) {
			format = FormatFactory.createFormat(session.getLocale(), avData.title);
		} else {
			format = FormatFactory.createFormat(session.getLocale(), "%d");
		}
	}

	/**
	 * When {@code super} value is extracted, calculate and store scaled value
	 */
	protected void applyDecimal(BigDecimal decimal) 
		throws VciException, InterruptedException, WrappedException, AvCalcException {
		try {
			// description holds the formula that is applied to the raw decimal.
			numericValue = EnhancedFormulaEvaluator.evaluate(avData.description, decimal, parent,
					resolver, converter);
			if (numericValue != null) {
				if (avData.title != null) { // format only numbers with a title
					textValue = format.format(numericValue);
				} else {
					textValue = numericValue.toString();
				}

				value3 = ReferenceFactory.createReference(context, session, textValue);
			} else {
				// A null formula result shows "---" with TextReference.NONE rather than null.
				textValue = "---";
				value3 = TextReference.NONE;
			}
		} catch (ExpressionException e) {
			throw new AvCalcException("Could not calculate AV value", e);
		} catch (EngineException e) {
			throw new AvCalcException("Could not calculate AV value", e);
		}
	}

	/**
	 * If value is not set, clear calculation results
	 */
	@Override
	protected final void handleResponse(EcuResult ecuResult) {
		super.handleResponse(ecuResult);

		// Clears the last results so that a response without a value does not leave stale results
		// behind.
		if (value == null) {
			numericValue = null;
			textValue = null;
			value3 = null;
		}
	}

	/**
	 * When tasks are notified (and set values - fill {@link #numericValue}),
	 * calculate scaled value for displays
	 */
	@Override
	public void processResponses(EcuResults results)
			throws VciException, InterruptedException, WrappedException, AvCalcException {
		super.processResponses(results);

		if (value != null) {

			// Number values go through the formula. String values are taken as text, unscaled.
			if (value instanceof Number) {
				applyDecimal(DecimalConverter.toDecimal(value));
			} else if (value instanceof String) {
				numericValue = DecimalConverter.toDecimal(value);
				textValue = (String)value;

				value3 = ReferenceFactory.createReference(context, session, textValue);
			}
		}
	}

	@Override
	public Number getNumber() {
		return numericValue;
	}

	@Override
	public TextReference getDisplayValue() {
		return value3;
	}

	@Override
	public final TextReference getDefaultValue() {
		// Built lazily from avData.type on the first call and reused afterwards.
		if (defaultValue == null) {
			defaultValue = ReferenceFactory.createReference(context, session, avData.type);
		}
		return defaultValue;
	}

	@Override
	public final UUID getUuid() {
		// Always null for this type.
		return null;
	}
}
