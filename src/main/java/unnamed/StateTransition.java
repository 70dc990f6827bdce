package unnamed;

// Field order (SingleExitElement fields), target, state chosen here: the code does not show the stored order.
/**
 * The states an interactive function (actuator test, sequence) passes through; listeners are told
 * of each change from one state to the next.
 * As a sequence element (state change) it tells the listener of the change from target to state,
 * then the sequence goes on with next.
 */
public class StateTransition extends SingleExitElement {

	public enum State {
		OFF,
		ON,
		DEINIT,
		FINISHED,
		SUCCESS,
		FAILED
	}

	/** The state that is left. */
	public State target;

	/** The state that is entered. */
	public State state;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		target = (State) deserializer.readEnum(State.class);
		state = (State) deserializer.readEnum(State.class);
	}
}
