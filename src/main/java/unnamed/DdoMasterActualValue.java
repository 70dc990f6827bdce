/*
 * Holds an active entity and a list of child entities, read in that order after the DdoEntity
 * fields. equals and hashCode build on DdoEntity's results and add these two fields; toString
 * prints only these two.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoMasterActualValue extends DdoEntity {
	List childAvs;
	DdoEntity activeAv;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		// activeAv is read before childAvs although equals and hashCode handle childAvs first,
		// because the read order follows the stream layout. The cast throws ClassCastException if
		// the object is not a DdoEntity.
		this.activeAv = (DdoEntity)deserializer.readObject();
		this.childAvs = deserializer.fillList(new ArrayList());
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (!super.equals(obj)) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			DdoMasterActualValue other = (DdoMasterActualValue) obj;
			if (this.childAvs == null) {
				if (other.childAvs != null) {
					return false;
				}
			} else if (!this.childAvs.equals(other.childAvs)) {
				return false;
			}
			if (this.activeAv == null) {
				if (other.activeAv != null) {
					result = false;
				}
			} else if (!this.activeAv.equals(other.activeAv)) {
				result = false;
			}

		}
		return result;
	}

	@Override
	public int hashCode() {
		// With parent hash h and both fields null, the result is h * 31 * 31, that is h * 961.
		int hash = super.hashCode();
		hash *= 31;
		hash += (this.childAvs == null ? 0 : this.childAvs.hashCode());
		hash *= 31;
		hash += ((this.activeAv == null) ? 0 : (this.activeAv).hashCode());
		return hash;
	}

	@Override
	public String toString() {
		return "DDOMasterActualValue [childAvs=" + childAvs + ", activeAv=" + activeAv + "]";
	}
}
