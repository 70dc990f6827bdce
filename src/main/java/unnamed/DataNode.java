package unnamed;

import java.io.IOException;

/**
 * A named entry below a data root: a folder that holds children, or a file that can be opened.
 */
public interface DataNode {

	String getName();

	/** The child with the given name; it need not exist until it is opened. */
	DataNode getChild(String name);

	/** Opens the entry for reading. */
	DataItem open() throws IOException;
}
