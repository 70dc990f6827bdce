package unnamed;

/**
 * A pin setting of the vehicle bus: K-line (ISO 9141 / KWP2000) with its L-line, on the OBD socket pins given.
 */
public class BusKlineSpec {

    final int kPin;
    final int lPin;

    public BusKlineSpec(int kPin, int lPin) {
        this.kPin = kPin;
        this.lPin = lPin;
    }

    @Override
    public String toString() {
        return "BusKlineSpec [kPin=" + kPin + ", lPin=" + lPin + "]";
    }
}
