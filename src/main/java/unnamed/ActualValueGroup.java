package unnamed;

import java.util.List;

public class ActualValueGroup {
	/**
	 * The constructor never sets this, and toString accepts it as null.
	 */
	List values;
	
	TextReference name;

	public ActualValueGroup(TextReference name) {
		this.name = name;
	}

	public String toString() {
		return "ActualValueGroup [name=" + this.name + ", avs=" + this.values + "]";
	}
}
