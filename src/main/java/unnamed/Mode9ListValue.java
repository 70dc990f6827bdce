package unnamed;

import java.io.Serializable;

/**
 * Serializing needs the ECU address to be serializable too, or it fails.
 */
public class Mode9ListValue implements Serializable {

	Sortable ecuAddress;
	String value;

	public Mode9ListValue(Sortable ecuAddress, String value) {
		super();
		this.ecuAddress = ecuAddress;
		this.value = value;
	}

	@Override
	public String toString() {
		return "Mode9ListValue [ecuAddress=" + ecuAddress + ", value=" + value
				+ "]";
	}

}
