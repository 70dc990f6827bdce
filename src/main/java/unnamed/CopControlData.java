/*
 * Bundles the control settings for one communication operation: send and receive cycle counts, a
 * time value, flag data, expected responses, an optional temporary parameter list and a map of
 * unique response id tables. The short constructor sets time to 0 and both optional parts to null,
 * and the two factories build a one-send, one-receive default or a zero-cycle empty form. Equality
 * and hashing cover all seven fields.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;
import java.util.Map;

public class CopControlData {

	int numberOfSendCycles;
	int numberOfReceiveCycles;
	int time;
	ByteArray pduFlagData;
	List expectedResponseData;

	private ComParamList temporaryComParamList;

	private Map uniqueResponseIdTables;

	public CopControlData(int numberOfSendCycles, int numberOfReceiveCycles,
			int time, ByteArray pduFlagData, List expectedResponseData,
			ComParamList temporaryComParamList,
			Map uniqueResponseIdTables) {
		this.numberOfSendCycles = numberOfSendCycles;
		this.numberOfReceiveCycles = numberOfReceiveCycles;
		this.time = time;
		this.pduFlagData = pduFlagData;
		this.expectedResponseData = expectedResponseData;
		this.temporaryComParamList = temporaryComParamList;
		this.uniqueResponseIdTables = uniqueResponseIdTables;
	}

	/**
	 * Convenience form: time becomes 0 and the temporary parameter list and response id tables
	 * stay null.
	 */
	public CopControlData(int numberOfSendCycles, int numberOfReceiveCycles,
			ByteArray pduFlagData, List expectedResponseData) {
		this(numberOfSendCycles, numberOfReceiveCycles, 0, pduFlagData,
				expectedResponseData, null, null);
	}

	/**
	 * One send and one receive cycle, with null flag data and null expected responses.
	 */
	public static CopControlData createDefault() {
		return new CopControlData(1, 1, null, null);
	}

	/**
	 * Zero send and receive cycles with an empty ByteArray instead of null flag data; expected
	 * responses stay null.
	 */
	public static CopControlData createEmpty() {
		return new CopControlData(0, 0, new ByteArray(), null);
	}

	/**
	 * Compares every field; nullable references count as equal when both are null, while the three
	 * int fields must match exactly.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CopControlData other = (CopControlData) obj;
		if (expectedResponseData == null) {
			if (other.expectedResponseData != null)
				return false;
		} else if (!expectedResponseData.equals(other.expectedResponseData))
			return false;
		if (numberOfReceiveCycles != other.numberOfReceiveCycles)
			return false;
		if (numberOfSendCycles != other.numberOfSendCycles)
			return false;
		if (pduFlagData == null) {
			if (other.pduFlagData != null)
				return false;
		} else if (!pduFlagData.equals(other.pduFlagData))
			return false;
		if (temporaryComParamList == null) {
			if (other.temporaryComParamList != null)
				return false;
		} else if (!temporaryComParamList.equals(other.temporaryComParamList))
			return false;
		if (time != other.time)
			return false;
		if (uniqueResponseIdTables == null) {
			if (other.uniqueResponseIdTables != null)
				return false;
		} else if (!uniqueResponseIdTables.equals(other.uniqueResponseIdTables))
			return false;
		return true;
	}

	/**
	 * Hashes the same seven fields as equals, in the same order, with 0 for each null reference.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((expectedResponseData == null) ? 0 : expectedResponseData
						.hashCode());
		result = prime * result + numberOfReceiveCycles;
		result = prime * result + numberOfSendCycles;
		result = prime * result
				+ ((pduFlagData == null) ? 0 : pduFlagData.hashCode());
		result = prime
				* result
				+ ((temporaryComParamList == null) ? 0 : temporaryComParamList
						.hashCode());
		result = prime * result + time;
		result = prime
				* result
				+ ((uniqueResponseIdTables == null) ? 0
						: uniqueResponseIdTables.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "CopControlData [time=" + time + ", numberOfSendCycles="
				+ numberOfSendCycles + ", numberOfReceiveCycles="
				+ numberOfReceiveCycles + ", pduFlagData=" + pduFlagData
				+ ", expectedResponseData=" + expectedResponseData
				+ ", temporaryComParamList=" + temporaryComParamList
				+ ", uniqueResponseIdTables=" + uniqueResponseIdTables + "]";
	}
}
