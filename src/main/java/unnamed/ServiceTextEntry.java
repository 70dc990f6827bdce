package unnamed;

/**
 * A service tab entry built in code rather than read from the database: the service to send
 * (name) with its parameters (properties), as ReadFreezeFrameRecordFunction queues it in a
 * {@link DtcStore}.
 */
public class ServiceTextEntry extends TextEntry {
    public ServiceTextEntry() {
        super();
    }
}
