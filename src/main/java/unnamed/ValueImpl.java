/*
 * Text reference with no setters, built either directly from text, number and display or resolved
 * through settings and a data provider. When resolving, text starting with '@' is a translation
 * key whose digits become the number, while other text is looked up as a profile whose total,
 * rank, formatted text, timestamp and label fill the fields. The suffix is appended to both the
 * stored text and the display.
 */
package unnamed;

public class ValueImpl implements TextReference {
	private String text;

	private String display;
	
	private Long numeric;
	
	private Long numeric2;
	
	private Long min;
	
	private String unit;

	public ValueImpl(String text, Long value, String display) {
		this.text = null;
		this.numeric = null;
		this.numeric2 = null;
		this.display = null;
		this.min = null;
		this.unit = null;
		this.text = text;
		this.numeric = value;
		this.display = display;
	}

	public ValueImpl(Settings settings, DataProvider climateData, String text) {
		this(settings, climateData, text, "");
	}

	public ValueImpl(Settings settings, DataProvider climateData, String text, String suffix) {
		Long numeric = null;

		this.text = null;
		this.numeric = null;
		this.numeric2 = null;
		this.display = null;
		this.min = null;
		this.unit = null;
		
		// The stored text is fixed here from the raw input; later reassignments of the text
		// parameter affect only the display.
		this.text = joinText(text, suffix);

		String temp;
		// Without both settings and data nothing is resolved, and display is the suffixed text
		// with numeric left null.
		if(settings != null && climateData != null) {
			if(text != null) {
				if(text.startsWith("@")) {
					temp = settings.translate(text);
					if(temp == null) {
						temp = text;
					}
					// Everything after '@' must parse as a long, or Long.valueOf throws
					// NumberFormatException; for example '@12' gives 12.
					numeric = Long.valueOf(text.substring(1));
				}
				else {
					CountedValue cv = climateData.getProfile(text);
					// For an unknown profile the display is the raw text and the number stays
					// null.
					if(cv == null) {
						temp = text;
					}
					else {
						numeric = cv.total;
						if(numeric != null) {
							Integer rank = cv.rank;
							if(rank != null) {
								this.numeric2 = rank.longValue();
							}

							String candidate = settings.format(cv);
							if(candidate != null) {
								text = candidate;
							}
						}
						else {
							// A profile without a total gives a null display even when a suffix is
							// given, because the suffix is added only to non-null display text.
							text = null;
						}

						// Only timed values carry a timestamp and label into min and unit.
						if(cv instanceof TimedValue) {
							TimedValue sv = (TimedValue)cv;
							this.min = sv.timestamp;
							this.unit = sv.label;
						}
						temp = text;
					}
				}
				if(temp != null) {
					temp = temp + suffix;
				}
			}
			else {
				temp = null;
			}
		}
		else {
			temp = joinText(text, suffix);
		}
		this.display = temp;

		if(this.display != null) {
			// For example, display 'A||B' becomes 'A', CR LF, 'B'.
			this.display = this.display.replace("||", "\r\n");
		}
		this.numeric = numeric;
	}

	/**
	 * Null text stays null and does not become the suffix alone.
	 */
	private static String joinText(String text, String suffix) {
		if(text != null) {
			text = text + suffix;
		}
		return text;
	}

	@Override
	public final String getText() {
		return this.text;
	}

	@Override
	public final Long getNumeric() {
		return this.numeric;
	}

	@Override
	public final Long getNumeric2() {
		return this.numeric2;
	}

	@Override
	public final String getDisplay() {
		return this.display;
	}

	@Override
	public final Long getMin() {
		return this.min;
	}

	@Override
	public final String getUnit() {
		return this.unit;
	}

	public String toString() {
		return this.text;
	}
}
