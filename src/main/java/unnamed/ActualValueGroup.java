package unnamed;

import java.util.List;

public class ActualValueGroup {
	/**
	 * The constructor never sets this, and toString accepts it as null.
	 */
	List values;
	
	Value2 name;

	public ActualValueGroup(Value2 name) {
		this.name = name;
	}

	public String toString() {
		return "ActualValueGroup [name=" + this.name + ", avs=" + this.values + "]";
	}
}
