package unnamed;

/**
 * The identification status of a variant identifier: UNDEFINED before the first identification,
 * IDENTIFYING while one runs, and afterwards a status holding the IdentState it ended with.
 */
public class VariantStatus {

    /**
     * How an identification ended.
     */
    public enum IdentState {
        IDENTIFIED, IDENTIFIED_SUBSTITUDE, IDENTIFICATION_ERROR
    }

    public static final VariantStatus UNDEFINED = new VariantStatus(null);

    public static final VariantStatus IDENTIFYING = new VariantStatus(null);

    private final IdentState identState;

    public VariantStatus(IdentState identState) {
        this.identState = identState;
    }

    /**
     * The state the identification ended with, or null while none has ended.
     */
    public final IdentState getIdentState() {
        return identState;
    }

    public final void startIdentification(VariantStatusObserver identifier) {
        identifier.setState(IDENTIFYING);
    }

    public final void finishIdentification(VariantStatusObserver identifier, IdentState result) {
        identifier.setState(new VariantStatus(result));
    }
}
