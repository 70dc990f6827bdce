package unnamed;

/**
 * Reads the freeze frame data (OBD mode 02) that the ECUs stored with a fault code (frame 0).
 */
public interface DtcRetriever {

    Mode1PidList readFreezeFrame(Mode1PidList pidList) throws com.bosch.divaa.base.exception.VciException,
            InterruptedException, WrappedException;
}
