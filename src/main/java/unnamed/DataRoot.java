package unnamed;

/**
 * The top of a tree of data entries (a folder on disk, the class path).
 */
public interface DataRoot extends DataNode {
}
