/*
 * Ties an ECU address to either raw bytes or a list of trouble codes; each constructor sets the
 * other one to null.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

public class DtcEntry {
	Sortable ecuAddress;
	List dtcs;
	ByteArray data;

	public DtcEntry(Sortable ecuAddress ,ByteArray raw) {
		super();
		this.ecuAddress = ecuAddress;
		dtcs = null;
		data = raw;
	}

	public DtcEntry(Sortable ecuAddr, List dtcList) {
		this.ecuAddress = ecuAddr;
		this.dtcs = dtcList;
		this.data = null;
	}
	
}
