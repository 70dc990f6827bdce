/*
 * Maps each OBD protocol id to a fixed set of protocol handler settings: two file names, a handler
 * class name, a bus type and optional preblocks. ObdProtocolScannerImpl copies these fields into
 * the session data it uses to create a logical link.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for containing protocol handler configuration constants.
 */
public class Obd2PhConfigurations {
    private String protocolName;
    String ph;
    String pp;
    /**
     * Stays null unless preblock text is given; otherwise it holds one byte array per
     * comma-separated entry.
     */
    List preblocks;
    String protocolClassname;
    ProtocolConfig.ProtocolType busType;

    private Obd2PhConfigurations(String protocolName, String ph, String pp, String preblocksStr, String protocolClassname, ProtocolConfig.ProtocolType busType) {
        this.protocolName = protocolName;
        this.ph = ph;
        this.pp = pp;
        if (preblocksStr != null) {
            this.preblocks = new ArrayList();
            // A two-entry string such as the WWH one yields a list of two byte arrays, each parsed
            // by ByteArray from its own text.
            for (String preblock : preblocksStr.split(",")) {
                this.preblocks.add(new ByteArray(preblock).toByteArray());
            }
        }
        this.protocolClassname = protocolClassname;
        this.busType = busType;
    }

    /**
     * Each of the eight ObdProtocolId constants has a case, so the null default is not reached for
     * them. The three K-line ids share one configuration, only WWH sets preblocks, and a null id
     * throws NullPointerException at the switch.
     */
    public static Obd2PhConfigurations forProtocol(ObdProtocolId protocol) {
        Obd2PhConfigurations result;
        switch (protocol) {
        case CAN_ISO_15765_OBD_II:
            result = new Obd2PhConfigurations("CAN ISO 15765 (OBD II)", "phc_3.dl", "ppc_3_1.dl", null, "phc3", ProtocolConfig.ProtocolType.OBDCAN);
            break;
        case CAN_ISO_15765_OBD_WWH:
            result = new Obd2PhConfigurations("CAN ISO 15765 (OBD WWH)", "phc_3.dl", "ppc_3_1.dl", "000322F810,000522F810", "phc3", ProtocolConfig.ProtocolType.OBDCAN);
            break;
        case SAE_J1850_PWM:
            result = new Obd2PhConfigurations("SAE J1850 PWM", "ph40_2.dl", "pp40_4.dl", null, "ph40", ProtocolConfig.ProtocolType.OBDSAE);
            break;
        case SAE_J1939:
            result = new Obd2PhConfigurations("SAE J1939", "ph78_2.dl", "pp78_3.dl", null, "ph78", ProtocolConfig.ProtocolType.OBDCAN);
            break;
        case SAE_J1850_VPW:
            result = new Obd2PhConfigurations("SAE J1850 VPW", "ph40_2.dl", "pp40_2.dl", null, "ph40", ProtocolConfig.ProtocolType.OBDSAE);
            break;
        case K_ISO_14230_4_KWP2K_5BAUD:
        case K_ISO_14230_4_KWP2K_FAST:
        case K_ISO_9141_2:
            result = new Obd2PhConfigurations("K-Line ISO 9141/14230", "ph36_2.dl", "pp36_1.dl", null, "ph36", ProtocolConfig.ProtocolType.OBDISO);
            break;
        default:
            result = null;
        }
        return result;
    }

    @Override
    public String toString() {
        return "KtsObd2PhConfigurations [ph=" + this.ph + ", pp=" + this.pp + ", preblocks=" + this.preblocks
            + ", protocolClassname=" + this.protocolClassname + ", busType=" + this.busType + ", protocolName=" + this.protocolName
            + "]";
    }
}
