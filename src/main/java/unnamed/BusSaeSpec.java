package unnamed;

/**
 * A pin setting of the vehicle bus: SAE J1850 with its plus and minus pins, on the OBD socket pins given.
 */
public class BusSaeSpec {

    final int plusPin;
    final int minusPin;

    public BusSaeSpec(int plusPin, int minusPin) {
        this.plusPin = plusPin;
        this.minusPin = minusPin;
    }

    @Override
    public String toString() {
        return "BusSaeSpec [plusPin=" + plusPin + ", minusPin=" + minusPin + "]";
    }
}
