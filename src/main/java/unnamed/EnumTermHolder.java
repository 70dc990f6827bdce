/*
 * Adds an enum kind to the rank and flags of IntPairBase. deserializeFrom reads the inherited
 * fields before the kind, and equality and hash extend the IntPairBase versions.
 */
package unnamed;

public class EnumTermHolder extends IntPairBase {
    ComSettings.ComControllerType kind;

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        kind = (ComSettings.ComControllerType) ds.readEnum(ComSettings.ComControllerType.class);
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            // IntPairBase.equals already rejects null and differing classes, so the cast below
            // cannot fail.
            if (super.equals(obj)) {
                if (!(getClass() == obj.getClass())) {
                    z = false;
                } else {
                    EnumTermHolder enumTermHolder = (EnumTermHolder) obj;
                    if (this.kind != enumTermHolder.kind) {
                        z = false;
                    }
                }
            } else {
                z = false;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Example: a super hash of 930 and a null kind give 930 * 31 + 0 = 28830.
        return (super.hashCode() * 31) + (this.kind == null ? 0 : this.kind.hashCode());
    }
}
