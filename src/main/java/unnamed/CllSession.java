/*
 * Describes a session bound to one channel that can be started and stopped, take named numeric
 * parameter values, execute request lists, expose the last response and report the channel's
 * state.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public interface CllSession  {
	
	void start() throws VciException, InterruptedException, WrappedException;

	void setComParam(String comParamName, Long comParamValue) throws VciException, InterruptedException, WrappedException;

	void executeRequests(List requests) throws VciException, InterruptedException, WrappedException;

	PropertyBag getLastResponse();

	void stop() throws VciException, InterruptedException;
	

	CllChannel getCll();

	void dispose();

	CllState getCllState();
}
