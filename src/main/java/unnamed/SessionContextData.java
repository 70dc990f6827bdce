/*
 * Reads a session-context variable, its value and a selected protocol from a deserializer after
 * the base record's fields, and prints them for logging.
 */
package unnamed;

public class SessionContextData extends BaseRecord2 {
    String sessionContextVar;
    String sessionContextVal;
    String selectedProtocol;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.sessionContextVar = deserializer.readString();
        this.sessionContextVal = deserializer.readString();
        this.selectedProtocol = deserializer.readString();
    }

    @Override
    public String toString() {
        return "DDOSessionContextData [sessionContextVar=" + this.sessionContextVar + ", sessionConextVal=" + this.sessionContextVal + ", selectedProtocol=" + this.selectedProtocol + "]";
    }
}
