/*
 * Enumeration of fuel and drive kinds that ends with a DEFAULT constant.
 */
package unnamed;

public enum FuelType {
	DIESEL,
	
	GASOLINE,
	
	GAS,
	
	ELECTRICALLY,
	
	ALCOHOL,
	
	VEGETABLEOIL,
	
	WITHOUTDRIVE,
	
	DEFAULT;
	
	private FuelType() {
	}
}
