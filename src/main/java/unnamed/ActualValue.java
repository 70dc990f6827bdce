/*
 * Value node that gives its content as text, object, number and several text forms, plus a UUID
 * through one getter that declares UuidException and one that declares none.
 */
package unnamed;

import java.util.UUID;

public abstract interface ActualValue extends Node {
	public abstract TextReference getText();

	public abstract Object getObject();

	public abstract Number getNumber();

	public abstract TextReference getDisplayValue();

	public abstract TextReference getDisplayReference();

	public abstract TextReference getDefaultValue();

	public abstract UUID getUuid() throws UuidException;

	public abstract UUID getUuidSafe();
}
