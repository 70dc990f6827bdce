package unnamed;

/**
 * What setParameter does with the parameter set being built: CLEAR starts a new set with the
 * parameter, ADD adds it, WRITE adds it and sends the whole set to the VCI.
 */
public enum ConfigAction {
    CLEAR,
    ADD,
    WRITE
}
