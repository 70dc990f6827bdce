package unnamed;

/**
 * The start (pass) element of a sequence: it does nothing but lead on to the element next. It is
 * also an exit of a branching element (decision, service call, actuator, interaction), whose next
 * is the element that the branch leads to.
 */
public class SimpleRecord extends SingleExitElement {

	public SimpleRecord() {
	}

	public SimpleRecord(String name) {
		super(name);
	}
}
