package unnamed;

// Field order (BaseNumber fields: name, value), length, optional, format, label, encoding, strict chosen here: the code does not show the stored order.
/**
 * A string parameter of a service message (CStringParamEncoder/Decoder): its start byte (value),
 * its fixed length (null: up to the end of the data), the preset value of an optional field
 * (format), the charset name (label, ISO-8859-1 when null), BCD or text encoding, and whether a
 * too short response or a missing value is ignored (strict).
 */
public class TypedField extends BaseNumber {

	/** How the string's bytes are written. */
	public enum Encoding {
		ASCII,
		BCD
	}

	Integer length;
	Boolean optional;
	String format;
	String label;
	Encoding encoding;
	Boolean strict;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		length = deserializer.readInt();
		optional = deserializer.readBoolean();
		format = deserializer.readString();
		label = deserializer.readString();
		encoding = (Encoding) deserializer.readEnum(Encoding.class);
		strict = deserializer.readBoolean();
	}
}
