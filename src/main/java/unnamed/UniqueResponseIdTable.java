/*
 * Associates an integer response id with a communication parameter list. Equality requires the
 * same id and an equal list, which ComParamList compares by its parameter map, and hashing
 * combines the same two fields.
 */
package unnamed;

public class UniqueResponseIdTable {

	private int id;
	private ComParamList comParamList;

	/**
	 * Keeps the given list reference; a null list is allowed and matches only another null list in
	 * equals.
	 */
	public UniqueResponseIdTable(int id, ComParamList comParamList) {
		this.id = id;
		this.comParamList = comParamList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UniqueResponseIdTable other = (UniqueResponseIdTable) obj;
		if (comParamList == null) {
			if (other.comParamList != null)
				return false;
		} else if (!comParamList.equals(other.comParamList))
			return false;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((comParamList == null) ? 0 : comParamList.hashCode());
		result = prime * result + id;
		return result;
	}

	@Override
	public String toString() {
		return "UniqueResponseIdTable [id=" + id + ", comParamList="
				+ comParamList + "]";
	}

}
