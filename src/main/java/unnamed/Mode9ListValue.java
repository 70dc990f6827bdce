package unnamed;

import java.io.Serializable;

/**
 * Serializing needs EcuAddress to be serializable too, or it fails.
 */
public class Mode9ListValue implements Serializable {

	EcuAddress ecuAddress;
	String value;

	public Mode9ListValue(EcuAddress ecuAddress, String value) {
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
