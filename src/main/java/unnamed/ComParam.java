/*
 * Value object for one communication parameter: a short name, an untyped value, a parameter type
 * and a parameter class, all set by the constructor and held in package-visible fields. Equality
 * and hashing use all four fields, so two parameters with the same name but different values or
 * classes are distinct.
 */
package unnamed;

/**
 * Representation of one ComParam object.
 */
public class ComParam {

	/** Short name used for identifying ComParam. */
	String shortName;

	/** Value of the ComParam. */
	Object value;

	/** Type of the ComParam (e.g., uint32). */
	ParamType comParamType;

	/** Class of the ComParam. */
	ComParamClass comParamClass;

	public ComParam(String shortName, Object value, ParamType comParamType,
			ComParamClass comParamClass) {
		this.shortName = shortName;
		this.value = value;
		this.comParamType = comParamType;
		this.comParamClass = comParamClass;
	}

	/**
	 * The two enums are compared by identity; name and value compare with equals, and two nulls
	 * count as equal.
	 */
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
		ComParam other = (ComParam) obj;
		if (comParamClass != other.comParamClass) {
			return false;
		}
		if (comParamType != other.comParamType) {
			return false;
		}
		if (shortName == null) {
			if (other.shortName != null) {
				return false;
			}
		} else if (!shortName.equals(other.shortName)) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	/**
	 * Combines the same four fields as equals, with null contributing 0, so equal parameters hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((comParamClass == null) ? 0 : comParamClass.hashCode());
		result = prime * result
				+ ((comParamType == null) ? 0 : comParamType.hashCode());
		result = prime * result
				+ ((shortName == null) ? 0 : shortName.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ComParam [shortname=" + shortName + ", value=" + value
				+ ", comParamType=" + comParamType + ", comParamClass="
				+ comParamClass + "]";
	}
}
