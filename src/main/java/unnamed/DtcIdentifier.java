/*
 * A DtcCode that also keeps an extra int; getValue and toString both expose only the inherited
 * code.
 */
package unnamed;

public class DtcIdentifier extends DtcCode {
    int extra;

    public int getValue() {
        return code;
    }

    public DtcIdentifier(int code, int extra) {
        super(code);
        this.extra = extra;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
