package unnamed;

public interface Observer2 {
	/**
	 * Receives the whole VariantStatus, not only its IdentState.
	 */
	public void setState(VariantStatus status);
	
}
