package unnamed;

/**
 * What an OBD protocol scanner is given by the VCI that creates it.
 */
public interface ScannerHost {
}
