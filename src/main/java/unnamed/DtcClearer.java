package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Clears the stored trouble codes of an ECU.
 */
public interface DtcClearer {

    void execute() throws VciException, InterruptedException, WrappedException, EngineException;
}
