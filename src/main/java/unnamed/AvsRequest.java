/*
 * Request payload pairing an ECU id with an array of value strings.
 */
package unnamed;

public class AvsRequest extends BaseInfo {
    String[] values;

    public AvsRequest(String ecu, String[] vals) {
        super(ecu);
        values = vals;
    }
}
