/*
 * Answers parameter lookups from a map keyed by the decimal string of the id, so id 7 looks up
 * "7"; expression lookups always return null.
 */
package unnamed;

import java.util.Map;

/**
 * <p>Lookups results values by results ids.</p>
 */
class ResultMapLookup implements ParameterLookup {
    
    final ServiceJobRunner outer;
    final Map values;
    
    ResultMapLookup(ServiceJobRunner outer, Map values) {
        this.outer = outer;
        this.values = values;
    }

    @Override
    public final NamedBase getElement(int id) {
        return (NamedBase) values.get(String.valueOf(id));
    }

    @Override
    public final SimpleRecord getExpression(String block, String param) {
        return null;
    }

}
