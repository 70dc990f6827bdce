/*
 * Common payload base holding an ECU id and an optional description.
 */
package unnamed;

public class BaseInfo {
    String ecuId;
    String description;

    public BaseInfo(String ecu) {
        ecuId = ecu;
    }
}
