package unnamed;

/**
 * Used to group two values together as one object.
 */
public class IntPair {
    /**
     * Mutable fields with no equals or hashCode, so two pairs compare by identity.
     */
    int first;
    int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
