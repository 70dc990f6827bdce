/*
 * Assigns each registered class the next id, starting at 1, and keeps lookups in both directions;
 * ids depend only on the order of register calls.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SerializerRegistry {

    private int nextId;

    Map classById;

    private Map idByClass;

    public SerializerRegistry() {
        super();
        classById = new HashMap();
        idByClass = new HashMap();
    }

    public final void register(Class instance) {
        nextId++;
        Integer id = Integer.valueOf(nextId);
        classById.put(id, instance);
        idByClass.put(instance, id);
    }

}
