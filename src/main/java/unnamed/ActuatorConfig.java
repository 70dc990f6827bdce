package unnamed;

// Field order (BaseEntry fields), actuatorName, action, ignorePrecondition, onSuccess, onFailure chosen here: the code does not show the stored order.
/**
 * An actuator element: the actuator actuatorName is run or deinitialised (action) and the sequence
 * goes on with the success or the failure exit. With ignorePrecondition a failed precondition does
 * not stop the run.
 */
public class ActuatorConfig extends BaseEntry {

	/** What the element does with the actuator. */
	public enum Action {
		RUN,
		DEINIT
	}

	public String actuatorName;
	public Action action;
	public boolean ignorePrecondition;
	public SimpleRecord onSuccess;
	public SimpleRecord onFailure;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		actuatorName = deserializer.readString();
		action = (Action) deserializer.readEnum(Action.class);
		Boolean value = deserializer.readBoolean();
		ignorePrecondition = value != null && value.booleanValue();
		onSuccess = (SimpleRecord) deserializer.readObject();
		onFailure = (SimpleRecord) deserializer.readObject();
	}
}
