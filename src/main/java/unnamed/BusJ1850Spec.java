package unnamed;

/**
 * A pin setting of the vehicle bus: SAE J1850 on its standard OBD socket pins.
 */
public class BusJ1850Spec {

    @Override
    public String toString() {
        return "BusJ1850Spec";
    }
}
