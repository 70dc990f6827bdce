/*
 * Sensor source that reports no sensors: each call returns a new, empty list, and the VCI it holds
 * is not read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for VCI sensor representation.
 */
class SensorList implements SensorSource {
    final AbstractVci vci;

    SensorList(AbstractVci vci) {
        this.vci = vci;
    }

    @Override
    public final List getSensors() {
        List list = new ArrayList<>();
        return list;
    }
}
