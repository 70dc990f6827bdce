package unnamed;

import java.util.UUID;

public abstract interface ActualValue extends Node {
	public abstract Value2 getText();

	public abstract Object getObject();

	public abstract Number getNumber();

	public abstract Value2 getDisplayValue();

	public abstract Value2 getDisplayReference();

	public abstract Value2 getDefaultValue();

	/**
	 * Unlike getUuid, getUuidSafe declares no checked exception.
	 */
	public abstract UUID getUuid() throws UuidException;

	public abstract UUID getUuidSafe();
}
