package unnamed;

/**
 * Receives the outcome of the ECU restriction checks made while the ECU list is read (the
 * variant identifier keeps one for its country restriction). Nothing in the engine sets one, and
 * no member is called on it.
 */
public interface RestrictionListener {
}
