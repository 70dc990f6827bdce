package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * This interface is used to implement a check condition for elements.
 *
 */
public interface ConditionCheck {

    /**
     * Checks a certain condition and returns the result (e.g. true / false) of the check.
     *
     * @return true if the check was successful
     * @throws com.bosch.divaa.base.exception.VciException
     *          a VciException if something broke inside the function
     * @throws InterruptedException if the function was cancelled
     * @throws WrappedException wrapper for several transport errors.
     */
    boolean check() throws VciException, InterruptedException,WrappedException;

}
