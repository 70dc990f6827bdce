package unnamed;

/**
 * A pin setting of the vehicle bus: low-speed (single-wire or fault-tolerant) CAN, on the OBD socket pins given.
 */
public class BusLsCanSpec {

    final int highPin;
    final int lowPin;

    public BusLsCanSpec(int highPin, int lowPin) {
        this.highPin = highPin;
        this.lowPin = lowPin;
    }

    @Override
    public String toString() {
        return "BusLsCanSpec [highPin=" + highPin + ", lowPin=" + lowPin + "]";
    }
}
