package unnamed;

/**
 * Contains a single device information record.
 */
public class DeviceInfoRecord extends BaseRecord2 {

    /**
     * The title text.
     */
    String title = "";

    /**
     * The code.
     */
    String code;

    /**
     * The detail text.
     */
    String detail = "";

    @Override
    public final void deserializeFrom(Deserializer input) throws ReadException {
        // Base fields come first, then title, code and detail in that order. The data must be
        // written in the same order.
        super.deserializeFrom(input);
        this.title = input.readString();
        this.code = input.readString();
        this.detail = input.readString();
    }
}
