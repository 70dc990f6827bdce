package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * A started service call; run sends the request and delivers the answers to the listener given
 * when it was started.
 */
public interface EcuJob {

	void run() throws VciException, InterruptedException, WrappedException, AvCalcException;
}
