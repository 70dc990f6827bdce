/*
 * Service for actual values: it looks them up by name or UUID, lists the applicable values and the
 * value groups, and hands out either a default controller or one chosen by communication type.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.UUID;

public abstract interface ActualValueService extends FunctionService {
	public abstract Controller getController();

	public abstract List getApplicableAvs() throws VciException, InterruptedException, WrappedException, EngineException;

	/**
	 * Lookup by name declares no checked exceptions, while lookup by UUID can throw the
	 * communication and engine exceptions.
	 */
	public abstract ActualValue getActualValue(String name);

	public abstract ActualValue getActualValue(UUID uuid) throws VciException, InterruptedException, WrappedException, EngineException;

	/**
	 * Picks a controller by type; declares no checked exceptions, unlike getApplicableAvs and getAvGroups.
	 */
	public abstract Controller getController(ComSettings.ComControllerType type);

	public abstract List getAvGroups() throws VciException, InterruptedException, WrappedException, EngineException;
}
