/*
 * Extends a text value with numeric, display, minimum and unit accessors, and supplies a shared
 * NONE instance.
 */
package unnamed;

public interface TextReference extends TextValue {
	public abstract String getText();

	public abstract Long getNumeric();

	public abstract Long getNumeric2();

	public abstract String getDisplay();

	public abstract Long getMin();

	public abstract String getUnit();

	/**
	 * One static instance, so every use of NONE refers to the same object.
	 */
	public static final TextReference NONE = new ValueImpl("@101", Long.valueOf(101L), "---");
}
