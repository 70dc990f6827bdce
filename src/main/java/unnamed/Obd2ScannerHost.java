package unnamed;

/**
 * Implementation of the {@code ScannerHost} interface holding the {@code AbstractVci}
 * instance that created it.
 */
class Obd2ScannerHost implements ScannerHost {
    /**
     * Holds only the creating device and adds no behaviour of its own.
     */
    final AbstractVci vci;

    Obd2ScannerHost(AbstractVci vci) {
        this.vci = vci;
    }
}
