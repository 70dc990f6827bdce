/*
 * Record filled from a Deserializer. After the superclass fields it reads the ident name, the
 * IdentType, the demo-mode string and a list, in that order, which must match the stream layout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SystemSoftIdentCriteria extends BaseRecord2 {
    String identName;
    String demoModeVal;
    List systemSoftIndexList;
    SystemSoftIdentCriteria.IdentType systemSoftName;

    @Override
    public final void deserializeFrom(Deserializer in) throws ReadException {
        super.deserializeFrom(in);
        this.identName = in.readString();
        this.systemSoftName = (SystemSoftIdentCriteria.IdentType) in.readEnum(SystemSoftIdentCriteria.IdentType.class);
        this.demoModeVal = in.readString();
        this.systemSoftIndexList = in.fillList(new ArrayList());
    }

    @Override
    public String toString() {
        return "DDOSystemSoftIdentCriteria [identName=" + this.identName + ", demoModeVal=" + this.demoModeVal + ", systemSoftIndexlist=" + this.systemSoftIndexList + ", systemSoftName=" + this.systemSoftName + "]";
    }

    /**
     * VIN is the only constant, so it is the only value systemSoftName can hold apart from null.
     */
    public static enum IdentType {
        VIN
    }
}
