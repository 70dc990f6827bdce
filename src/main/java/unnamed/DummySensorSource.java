package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The sensors of the demo VCI: it has none, so the list is always empty.
 */
class DummySensorSource implements SensorSource {

    @Override
    public final List getSensors() {
        return new ArrayList();
    }
}
