package unnamed;

/**
 * A pin setting of the vehicle bus: CAN (high-speed) on the OBD socket, on the OBD socket pins given.
 */
public class BusCanSpec {

    final int highPin;
    final int lowPin;

    public BusCanSpec(int highPin, int lowPin) {
        this.highPin = highPin;
        this.lowPin = lowPin;
    }

    @Override
    public String toString() {
        return "BusCanSpec [highPin=" + highPin + ", lowPin=" + lowPin + "]";
    }
}
