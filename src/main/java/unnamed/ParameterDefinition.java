package unnamed;

/**
 * One row of ParameterTable's definitions: the text id of the parameter's name, the text id of
 * its unit (0 for none) and the range of values it can take.
 */
public final class ParameterDefinition {

	private final int textId;
	private final int unitTextId;
	private final double minimum;
	private final double maximum;

	public ParameterDefinition(int textId, int unitTextId, double minimum, double maximum) {
		this.textId = textId;
		this.unitTextId = unitTextId;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public int getTextId() {
		return textId;
	}

	public int getUnitTextId() {
		return unitTextId;
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

}
