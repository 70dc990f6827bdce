/*
 * Binds a parameter's info to an ECU address and carries its latest reading. reset sets value to
 * NaN, text to "---" and marks it invalid; setResult stores a reading and marks it valid. equals
 * and hashCode use only address and info, so two values with different readings are still equal.
 */
package unnamed;

public class PidValue {

	DdoPidData info; 
	Sortable ecuAddress;
	
	// transient state
	transient double value;
	transient String text;
	transient boolean valid;
	SwitchData meta = null;

	public PidValue(Sortable ecuAddress, DdoPidData info ) {
		super();
		this.ecuAddress = ecuAddress;
		this.info = info;
		reset();
	}

	final void reset() {
		value = Double.NaN;
		text = "---";
		valid = false;
	}


	public final void setResult(double value ,String text) {
		this.value = value;
		this.text = text;
		this.valid = true;
	}
	

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PidValue other = (PidValue) obj;
		if (ecuAddress == null) {
			if (other.ecuAddress != null)
				return false;
		} else if (!ecuAddress.equals(other.ecuAddress))
			return false;
		if (info == null) {
			if (other.info != null)
				return false;
		} else if (!info.equals(other.info))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ecuAddress == null) ? 0 : ecuAddress.hashCode());
		result = prime * result + ((info == null) ? 0 : info.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// The sequence number prints in lowercase hex, so 12 shows as "c"; text is "---" until
		// setResult is called.
		return info.name + "(" + ecuAddress  + "/" + Integer.toHexString(info.sequenceNo) + "): " + text;
	}


}
