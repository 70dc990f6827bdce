/*
 * Pairs the address of a responding ECU with the bytes it sent. Equality and hashing use both
 * fields with null-safe checks, so two responses with the same address and data compare equal in
 * sets and inside EcuResponses.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

/**
 * Representation of a received message.
 */
public final class EcuResponse {
	/** Address of the responding ECU. */
	Sortable ecuAddress;

	/** Data received from the responding ECU. */
	ByteArray response;

	public EcuResponse(Sortable ecuAddress, ByteArray response) {
		this.ecuAddress = ecuAddress;
		this.response = response;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EcuResponse other = (EcuResponse) obj;
		if (ecuAddress == null) {
			if (other.ecuAddress != null) {
				return false;
			}
		} else if (!ecuAddress.equals(other.ecuAddress)) {
			return false;
		}
		if (response == null) {
			if (other.response != null) {
				return false;
			}
		} else if (!response.equals(other.response)) {
			return false;
		}
		return true;
	}

	/**
	 * Same 31-based combination over the fields equals uses, address first, with 0 for a null
	 * field.
	 */
	@Override
	public final int hashCode() {
		int result = 1;
		result = 31 * result + ((ecuAddress == null) ? 0 : ecuAddress.hashCode());
		result = 31 * result + ((response == null) ? 0 : response.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "EcuResponse [ecuAddress=" + ecuAddress + ", response="
				+ response + "]";
	}
}
