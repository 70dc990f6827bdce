package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface Variant {
	public abstract EcuCommunicator getEcu(String name);

	public abstract Ecu getEcu();

	public abstract PropertyBag getProperties();

	/**
	 * The variables that this variant's functions and their workflows share, such as the DTC list.
	 */
	public abstract PropertyBag getVariables();

	public abstract CllSession getSession();

	public abstract boolean isSubstitute();

	public abstract boolean isBaseVariant();

	/**
	 * Turns an ECU error into a pair of values.
	 */
	public abstract ValuePair getValuePair(EcuException ex);

	/**
	 * getService declares communication exceptions, while findService declares only
	 * EngineException.
	 */
	public abstract FunctionService getService(Class clazz) throws VciException, InterruptedException, WrappedException, EngineException;
	
	public abstract FunctionService findService(Class clazz) throws EngineException;

	public abstract boolean isSupported(String name);

	public abstract String translate(String name);

	public abstract String getName();

	/** The variant's diagnostic data (texts, profiles, coding descriptors). */
	public abstract DataProvider getDataProvider();

	/** The variant's constant of the given name, or of the base variant; null when neither has it. */
	public abstract String getConstant(String name);
}
