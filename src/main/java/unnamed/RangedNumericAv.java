package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Numeric AV whose value can be replaced by the first matching range from its tags. The factory
 * only builds it with a non-empty list.
 */
public class RangedNumericAv extends NumericAv {

	private List/*<DdoTimedRecord>*/ rangeList = null;

	public RangedNumericAv(Ecu avInfo, DdoNamedStep avData, Settings session, List rangeList) {
		super(avInfo, avData, session);
		this.rangeList = rangeList;
	}

	/**
	 * Same as in parent. Can give a result defined in intervals
	 */
	@Override
	protected final void applyDecimal(BigDecimal decimal) throws VciException, InterruptedException, WrappedException, AvCalcException {
		// search for value intervals, that match line values
		boolean applied = false;
		for (Iterator it = rangeList.iterator(); it.hasNext();) {
			DdoTimedRecord clause = (DdoTimedRecord)it.next();
			// The fraction is dropped before comparing, so 12.9 is checked as 12. Both bounds are
			// inclusive.
			long intValue = decimal.longValue();
			if ((intValue >= clause.startTime) && (intValue <= clause.endTime)) {
				// range covers the line
				// set range score as line score
				Double sign = clause.score;
				// Without a score, the raw decimal is used as the value, not the formula result.
				if (sign == null) {
					sign = decimal.doubleValue();
				}
				numericValue = new BigDecimal(sign.doubleValue());
				// set range note or line value
				textValue = clause.note;
				if (clause.note != null) {
					value3 = ReferenceFactory.createReference(context, session, clause.note);
				} else {
					if (avData.title != null) {
						textValue = format.format(numericValue);
					} else {
						textValue = numericValue.toString();
					}
					value3 = new ValueImpl(textValue, null, textValue);
				}
				applied = true;
				break;
			}
		}
		// The parent's formula path is used only when no range matches.
		if (!applied) {
			// set ECU result
			super.applyDecimal(decimal);
		}
	}
}
