package unnamed;

public interface ParameterLookup {

    /**
     * A record is found by the pair of variant and parameter name. Nodes are found by integer id.
     */
    SimpleRecord findRecord(String variant, String parameter);

    NamedBase getNode(int id);

}
