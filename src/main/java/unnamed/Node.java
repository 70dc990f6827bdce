/*
 * Value node that applies its pre-parameters, exposes its parameters and service call information,
 * processes ECU responses and gives the last ECU exception; Controller.register accepts these
 * nodes.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface Node {
	public abstract void applyPreParams() throws VciException, InterruptedException, WrappedException, AvCalcException;

	public abstract String getName();

	public abstract ServiceCallInformation getServiceCallInformation();

	public abstract List getParams();

	public abstract List getSubParams();

	public abstract boolean isReady();
	
	public abstract EcuException getLastResult();

	public abstract void processResponses(EcuResults res) throws VciException, InterruptedException, WrappedException, AvCalcException;
}
