package unnamed;

/**
 * An integer parameter of the scaled form; it is coded like any EncodedRecord (ParamCodecRegistry).
 */
public class ScaledBigField extends EncodedRecord {
}
