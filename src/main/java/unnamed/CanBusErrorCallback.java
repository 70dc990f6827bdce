package unnamed;

/**
 * Told when the VCI reports a CAN bus error (ACK 5 or RDY 3).
 */
public interface CanBusErrorCallback {

    void onCanBusError();
}
