package unnamed;

/**
 * The states an interactive function (actuator test, sequence) passes through; listeners are told
 * of each change from one state to the next.
 */
public final class StateTransition {

	public enum State {
		OFF,
		ON,
		DEINIT,
		FINISHED,
		SUCCESS,
		FAILED
	}

	private StateTransition() {
	}
}
