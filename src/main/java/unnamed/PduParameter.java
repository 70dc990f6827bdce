/*
 * Describes one parameter by name, description, value type and category code. These are read in
 * that order from a Deserializer, and all four are compared.
 */
package unnamed;

public class PduParameter extends BaseRecord2 {
	String name;
	String description;
	PduParamType type;
	PduParamCode code;

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		this.name = deserializer.readString();
		this.description = deserializer.readString();
		// The two enums are read last, type then code, and the readEnum result is cast to each
		// enum type.
		this.type = (PduParamType) deserializer.readEnum(PduParamType.class);
		this.code = (PduParamCode) deserializer.readEnum(PduParamCode.class);
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                PduParameter otherPduParameter = (PduParameter) obj;
                if (code != otherPduParameter.code) {
                    result = false;
                } else {
                    if (name == null) {
                        if (otherPduParameter.name != null)
                            return false;
                    } else if (!name.equals(otherPduParameter.name))
                        return false;
                    if (type != otherPduParameter.type) {
                        result = false;
                    } else if (description == null) {
                        if (otherPduParameter.description != null)
                            result = false;
                    } else if (!description.equals(otherPduParameter.description))
                        result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        return result;
    }
}
