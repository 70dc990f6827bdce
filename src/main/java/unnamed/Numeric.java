package unnamed;

import java.math.BigInteger;

/**
 * A freeze-frame reference parameter of a dynamic identifier loop (see FreezeFrameLoopDecoder):
 * the identifier value it answers to, and the length in bytes of the data that follows the
 * identifier.
 */
public interface Numeric {
    /**
     * The identifier value of the referenced freeze frame, or null when it has none.
     */
    BigInteger toBigInteger();

    /**
     * The length in bytes of the referenced freeze frame's data.
     */
    int toInt();
}
