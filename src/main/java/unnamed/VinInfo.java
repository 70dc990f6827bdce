package unnamed;

/**
 * Data container for VIN information
 *
 */
public class VinInfo extends BaseInfo {
    /**
     * create a new VIN information object from 'data'
     *
     * @param name object name
     * @param data key/value data providing the VIN
     */
    public VinInfo(String name, DataStore data) {
        super(name);
        // retrieve values from data store
        vin = data.getString("vin");
    }

    @Override
    public String toString() {
        // Returns an empty string when the data store gave no "vin" value.
        StringBuffer text = new StringBuffer();
        if (null != vin) {
            text.append("VIN: ");
            text.append(vin);
        }
        return text.toString();
    }

    /**
     * @see unnamed.VinInfo#VinInfo(String, DataStore)
     */
    String vin;
}
