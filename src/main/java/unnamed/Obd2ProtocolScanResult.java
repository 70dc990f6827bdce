/*
 * Holds what a successful protocol connect produced: the protocol id, the open link and the
 * session data used to build it. Equality is value-based over all three fields.
 */
package unnamed;

/**
 * Responsible for containing results from an OBD protocol scan.
 */
public class Obd2ProtocolScanResult {
    ObdProtocolId protocolId;
    /**
     * Public so AbstractVci.scanObd2Protocol can return the link directly.
     */
    public CllChannel cll;
    /**
     * ObdProtocolScannerImpl passes the SessionData it built here.
     */
    private FlagBase protocolInfo;

    /**
     * Creates an OBD protocol scan result with the specified properties.
     *
     * @param protocolId the protocol ID
     * @param cll the CLLChannel
     * @param protocolInfo the protocol info
     */
    public Obd2ProtocolScanResult(ObdProtocolId protocolId, CllChannel cll, FlagBase protocolInfo) {
        this.protocolId = protocolId;
        this.cll = cll;
        this.protocolInfo = protocolInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Obd2ProtocolScanResult other = (Obd2ProtocolScanResult) obj;
        // Each field is compared null-safely: two nulls are equal, while a null and a non-null are
        // not; the enum id is compared by identity.
        if (this.cll == null) {
            if (other.cll != null) {
                return false;
            }
        } else if (!this.cll.equals(other.cll)) {
            return false;
        }
        if (this.protocolId != other.protocolId) {
            return false;
        }
        if (this.protocolInfo == null) {
            if (other.protocolInfo != null) {
                return false;
            }
        } else if (!this.protocolInfo.equals(other.protocolInfo)) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("PMD.NPathComplexity")
    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, with null counting as 0; three null
        // fields give 31*(31*(31*1)) = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.cll == null ? 0 : this.cll.hashCode());
        result = prime * result + (this.protocolId == null ? 0 : this.protocolId.hashCode());
        result = prime * result + (this.protocolInfo == null ? 0 : this.protocolInfo.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Obd2ProtocolScanResult [protocolId=" + this.protocolId + ", protocolInfo=" + this.protocolInfo + ", cll=" + this.cll
            + "]";
    }
}
