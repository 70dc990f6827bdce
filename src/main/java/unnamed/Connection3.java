package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface Connection3 {
	public abstract EcuCommunicator getCommunicator(String name);

	public abstract Ecu getEcu();

	public abstract PropertyBag getProperties();

	public abstract CllSession getSession();

	public abstract boolean isOnline();

	/**
	 * Turns an ECU error into a pair of values.
	 */
	public abstract ValuePair getValuePair(EcuException ex);

	/**
	 * getService declares communication exceptions, while findService declares only
	 * EngineException.
	 */
	public abstract Service2 getService(Class clazz) throws VciException, InterruptedException, WrappedException, EngineException;
	
	public abstract Service2 findService(Class clazz) throws EngineException;

	public abstract boolean isSupported(String name);

	public abstract String getParameter(String name);

	public abstract String getName();
}
