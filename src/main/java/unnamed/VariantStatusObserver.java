/*
 * Receives a variant status through setState.
 */
package unnamed;

public interface VariantStatusObserver {
	public void setState(VariantStatus status);
	
}
