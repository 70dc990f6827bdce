package unnamed;

/**
 * One fault reported with a negative ECU response: its code, its text (the name the fault
 * mapping is keyed by) and whether it is resolved only when its code is among the mapped labels.
 */
public class EcuFault {
    Integer code;
    String text;
    boolean enabled;

    public EcuFault(Integer code, String text, boolean enabled) {
        this.code = code;
        this.text = text;
        this.enabled = enabled;
    }
}
