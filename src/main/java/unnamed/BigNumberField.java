package unnamed;

/**
 * A byte-block parameter of the long form; it is coded like any BinaryRecord (ParamCodecRegistry).
 */
public class BigNumberField extends BinaryRecord {
}
