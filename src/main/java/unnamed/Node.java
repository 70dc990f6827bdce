package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface Node {
	public abstract void run() throws VciException, InterruptedException, WrappedException, AvCalcException;

	public abstract String getName();

	public abstract ServiceCallInformation getServiceCall();

	public abstract List getChildren();

	public abstract List getItems();

	public abstract boolean isEnabled();
	
	/**
	 * Returns the failure instead of throwing it. run and apply declare the same four checked
	 * exceptions.
	 */
	public abstract EcuException getError();

	public abstract void apply(EcuResults res) throws VciException, InterruptedException, WrappedException, AvCalcException;
}
