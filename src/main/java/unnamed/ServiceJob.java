/*
 * A job executes against a DiagnosticContext and returns a ServiceJob. getName gives the job's
 * name.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public interface ServiceJob {
    ServiceJob execute(DiagnosticContext context) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;
    String getName();
}
