package unnamed;

/**
 * Gives the root below which the engine finds its data files.
 */
public interface DataRootProvider {

	DataRoot getRoot();
}
