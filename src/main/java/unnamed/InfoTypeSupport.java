/*
 * Collects, for one ECU address, the info type numbers reported as supported, optionally with a
 * negative response exception. addInfoTypes filters numbers into a set, getSupportedInfoTypes
 * copies them into a new sorted list, and toString prints them as two-digit hex.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InfoTypeSupport {

	protected Sortable ecuAddress;
	protected Set supportedInfoTypes;
	private NegativeResponseException exception;

	public InfoTypeSupport(Sortable ecuAddress) {
		super();
		this.ecuAddress = ecuAddress;
		supportedInfoTypes = new HashSet(50);
	}
	
	public InfoTypeSupport(Sortable ecuAddress, NegativeResponseException protocolException) {
		super();
		this.ecuAddress = ecuAddress;
		supportedInfoTypes = new HashSet(50);
		this.exception = protocolException;
	}

	public final Sortable getEcuAddress() {
		return ecuAddress;
	}

	public final void addInfoTypes(int[] infoTypes) {
		for (int i = 0; i < infoTypes.length; i++) {
			// Multiples of 0x20 are skipped, so 0x00, 0x20 and 0x40 are dropped while 0x02 is
			// kept; repeated numbers collapse in the set.
			if ((infoTypes[i] % 0x20) != 0) {
				supportedInfoTypes.add(infoTypes[i]);
			}
		}
	}

	public final List getSupportedInfoTypes() {
		List result = new ArrayList(supportedInfoTypes);
		Collections.sort(result);
		return result;
	}

	@Override
	public String toString() {
		List<Integer> supported = getSupportedInfoTypes();

		StringBuilder sb = new StringBuilder ();
		for (Integer supp : supported) {
			String histstr = Integer.toHexString(supp);
			// A single hex digit gets a leading zero, so 2 prints as "02" while 26 prints as "1a".
			if (histstr.length() < 2) { 
				sb.append('0');
			}
			sb.append(histstr);
			sb.append(" ");
		}
		
		return "InfoTypeSupport [ecuAddress=" + ecuAddress + ", supportedInfoTypes="
				+ sb.toString() + ", exception=" + exception + "]";
	}

}
