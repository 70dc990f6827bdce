/*
 * Holds parameter values and indexes them by ECU address, then by the info's sequence number, each
 * key leading to a list of values. The public constructor sorts the given values list in place and
 * builds that index; filterByName builds a new instance from matching values and indexes it.
 * getValues answers from the index when an address is given and otherwise scans every value. The
 * index is built only at construction and in filterByName, so values added later are not seen by
 * address lookups.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Mode1PidList {
	Logger logger = LoggerFactory.getLogger(getClass());
	
	List values;
	List pids;
	private Map index;

	private Mode1PidList() {
		super();
		this.values = new ArrayList();
		this.pids = new ArrayList();
		this.index = new HashMap();
	}
	
	
	public Mode1PidList(List values, List pids) {
		super();
		this.values = values;
		this.pids = pids;
		this.index = new HashMap();
		buildIndex();
	}

	/**
	 * Sorting first means each per-sequence list in the index ends up in name, then address order.
	 */
	private void buildIndex() {

		// sort by variable name, then by ECU address
		Collections.sort(values, new PidComparator(this));

		index.clear();
		for (Iterator it = values.iterator(); it.hasNext();) {
			PidValue pv = (PidValue) it.next();
			Sortable ecuAddress = pv.ecuAddress;
			int seqNo = pv.info.sequenceNo; 
			// Inner maps and lists are created on first use for each address and sequence number.
			if (index.get(ecuAddress) == null)
				index.put(ecuAddress, new HashMap());
			if (((Map)index.get(ecuAddress)).get(seqNo) == null)
				((Map)index.get(ecuAddress)).put(seqNo, new ArrayList());
			((List) ((Map)index.get(ecuAddress)).get(seqNo)).add(pv);
		}
	}

	public final int size() {
		return values.size();
	}

	/**
	 * With an address, the stored list itself is returned, so caller changes alter the index; an
	 * unknown address or number gives a new empty list. With a null address, every value whose
	 * sequence number equals pid is collected.
	 */
	public final List getValues(Sortable ecuAddress, int pid) {
		List r = null;
		if (ecuAddress != null) {
			if (index.get(ecuAddress) == null || ((Map)index.get(ecuAddress)).get(pid) == null) {
				r = new ArrayList();
			} else
				r = (List) ((Map)index.get(ecuAddress)).get(pid);
		} else {
			r = new ArrayList();
			for (Iterator it = values.iterator(); it.hasNext();) {
				PidValue pv = (PidValue) it.next();
				if (pv.info.sequenceNo == pid) {
					r.add(pv);
				}
			}
		}
		return r;
	}

	public final Mode1PidList filterByName(String[] names) {
		
		// The private constructor starts with empty lists and map, which are filled here.
		Mode1PidList newList = new Mode1PidList();

		for (Iterator it = values.iterator(); it.hasNext();) {
			PidValue pv = (PidValue) it.next();
				for (int f = 0, l = names.length; f < l; f++) {
					// Null names, null infos and null info names never match; a value matching two
					// entries of names is added twice.
					if (names[f] != null && pv.info != null && pv.info.name != null && names[f].equals(pv.info.name)) {
						newList.values.add(pv);
						// pids keeps each sequence number only once.
						if (!newList.pids.contains(pv.info.sequenceNo)) {
							newList.pids.add(pv.info.sequenceNo);
						}
					}
				}
		}
		newList.buildIndex();

		return newList;
	}

	public final PidValue getValue(int i) {
		return (PidValue) values.get(i);
	}

	/**
	 * Returns the first match in values order, which after sorting is the lowest address for that
	 * name when ecuAddress is null; returns null if nothing matches.
	 */
	public final PidValue findValue(Sortable ecuAddress, String name) {
		for (Iterator it = values.iterator(); it.hasNext();) {
			PidValue pv = (PidValue) it.next();
			
			if (ecuAddress != null) {
				 if (pv.info.name.equals(name) && pv.ecuAddress.equals(ecuAddress)) {
					return pv;
				}
			} else if (pv.info.name.equals(name)) {
				return pv;
			}
			
		}
		return null;
	}

	@Override
	public String toString() {
		return "Mode1PidList [values=" + values + "]";
	}
	
	
}
