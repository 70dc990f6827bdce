/*
 * Adds a minimum value, an index and a flag byte to a trouble code, keeping both the raw flags and
 * their PidFlags split.
 */
package unnamed;

public class DtcWithFlags extends DtcCode {
    private int minValue;
    int index;
    private int flagBits;
    private PidFlags flags;

    public DtcWithFlags(int code, int minValue, int index, int flags) {
        super(code);
        this.minValue = minValue;
        this.index = index;
        this.flagBits = flags;
        this.flags = new PidFlags(flagBits);
    }

}
