package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface DtcService extends Service2 {
	public abstract List getDtcs() throws VciException, InterruptedException, WrappedException, EngineException;

	public abstract List getDtcs(Dtc2 prefix) throws VciException, InterruptedException, WrappedException, EngineException;

	/**
	 * Declares no checked exceptions, unlike both getDtcs overloads.
	 */
	public abstract boolean supportsClear();
}
