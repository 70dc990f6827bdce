/*
 * Element with a stock-mode type, a text value and an index.
 */
package unnamed;

public class FieldElement extends Element {
	StockSettings.StockMode type;
	
	TextReference value;
	
	int index;
}
