package unnamed;

/**
 * CLL level event that occurs when the CLL state is changed.
 */
public interface CllStateListener {
    /**
     * Called when the state of the CLL is changed.
     *
     * @param cllState the new state of the CLL.
     */
    void onStateChanged(CllState cllState);
}
