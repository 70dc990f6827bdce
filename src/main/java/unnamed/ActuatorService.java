/*
 * Declares an actuator function service: jobs looked up by name, and a service list whose read may
 * fail or be interrupted.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface ActuatorService extends FunctionService {
	/**
	 * getJob declares no checked exceptions, unlike getServices.
	 */
	public abstract JobRunner getJob(String name);

	public abstract List getServices() throws VciException, InterruptedException, WrappedException, EngineException;
}
