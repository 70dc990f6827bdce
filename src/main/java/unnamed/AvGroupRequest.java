/*
 * Request payload pairing an ECU id with the name of a value group.
 */
package unnamed;

public class AvGroupRequest extends BaseInfo {
    String label = null;

    public AvGroupRequest(String ecu, String group) {
        super(ecu);
        label = group;
    }
}
