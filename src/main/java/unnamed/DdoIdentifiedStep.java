/*
 * A named step tied to an actuator UUID, which is set either by the two-argument constructor or
 * read after the NamedObject fields.
 */
package unnamed;

import java.util.UUID;

public class DdoIdentifiedStep extends NamedObject {
    UUID actuatorId;

    public DdoIdentifiedStep() {
    }

    public DdoIdentifiedStep(String name, UUID actuatorId) {
        super(name);
        this.actuatorId = actuatorId;
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.actuatorId = deserializer.readUuid();
    }

}
