/*
 * Describes the response a request expects: positive or negative, a mask and a pattern as byte
 * arrays, and the response ids it applies to. The no-argument constructor gives a positive
 * response with mask and pattern built from the string "00" and no ids; the other stores its
 * arguments as given. Equality compares the id arrays by content through Arrays, not by reference.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.Arrays;

/**
 * Expected response data.
 */
public class ExpResponseData {

	private ResponseType responseType;

	/** the mask bit array */
	private ByteArray maskData;

	/** array of response IDs */
	private int[] responseIds;

	/** the pattern bit array */
	private ByteArray patternData;

	public static enum ResponseType {
		POSITIVE, NEGATIVE
	}

	public ExpResponseData() {
		responseType = ResponseType.POSITIVE;
		maskData = new ByteArray("00");
		patternData = new ByteArray("00");
		responseIds = new int[] {};
	}

	/**
	 * Stores the references as passed, so later changes to the responseIds array show through in
	 * equals and hashCode.
	 */
	public ExpResponseData(ResponseType responseType, ByteArray maskData,
			int[] responseIds, ByteArray patternData) {
		this.responseType = responseType;
		this.maskData = maskData;
		this.responseIds = responseIds;
		this.patternData = patternData;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExpResponseData other = (ExpResponseData) obj;
		if (maskData == null) {
			if (other.maskData != null) {
				return false;
			}
		} else if (!maskData.equals(other.maskData)) {
			return false;
		}
		if (patternData == null) {
			if (other.patternData != null) {
				return false;
			}
		} else if (!patternData.equals(other.patternData)) {
			return false;
		}
		if (!Arrays.equals(responseIds, other.responseIds)) {
			return false;
		}
		if (responseType != other.responseType) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((maskData == null) ? 0 : maskData.hashCode());
		result = prime * result
				+ ((patternData == null) ? 0 : patternData.hashCode());
		// Content-based hash to match the Arrays.equals check.
		result = prime * result + Arrays.hashCode(responseIds);
		result = prime * result + ((responseType == null) ? 0 : responseType.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ExpResponseData [responseType=" + responseType + ", maskData="
				+ maskData + ", responseIds=" + Arrays.toString(responseIds)
				+ ", patternData=" + patternData + "]";
	}
}
