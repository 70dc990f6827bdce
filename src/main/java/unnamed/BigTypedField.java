package unnamed;

/**
 * A string parameter of the long form; it is coded like any TypedField (ParamCodecRegistry).
 */
public class BigTypedField extends TypedField {
}
