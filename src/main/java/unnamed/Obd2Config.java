/*
 * Holds one CAN ID format and baud rate; null and -1 mean none is set.
 */
package unnamed;

public class Obd2Config {
    CanIdFormat mode = null;
    int baudrate = -1;
}
