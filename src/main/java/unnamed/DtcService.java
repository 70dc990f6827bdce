/*
 * Service that reads DTCs and the freeze-frame data for a given DTC, and reports whether freeze
 * frames exist.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface DtcService extends FunctionService {
	public abstract List readDtcs() throws VciException, InterruptedException, WrappedException, EngineException;

	public abstract List readFreezeFrame(EcuDtc prefix) throws VciException, InterruptedException, WrappedException, EngineException;

	/**
	 * Declares no checked exceptions, unlike readDtcs and readFreezeFrame.
	 */
	public abstract boolean hasFreezeFrame();
}
