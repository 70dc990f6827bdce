package unnamed;

/**
 * Only removal is exposed. Adding channels is not part of this interface.
 */
public interface CllRegistry {
    /**
     * Removes the given CLL.
     *
     * @param cll to be removed.
     */
    void removeCll(CllChannel cll);
}
