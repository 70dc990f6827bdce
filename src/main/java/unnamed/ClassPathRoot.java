/*
 * Maps a tree of data nodes onto class-loader resources: each child node carries its parent's path
 * plus its own name, and open reads the resource at that path.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data entries read as resources of a class loader; child names are joined with '/'.
 */
public class ClassPathRoot implements DataRoot {

	private final ClassLoader loader;
	private final String path;

	public ClassPathRoot(ClassLoader loader) {
		this(loader, "");
	}

	private ClassPathRoot(ClassLoader loader, String path) {
		this.loader = loader;
		this.path = path;
	}

	@Override
	public final String getName() {
		int pos = this.path.lastIndexOf('/');
		return pos < 0 ? this.path : this.path.substring(pos + 1);
	}

	@Override
	public final DataNode getChild(String name) {
		// At the root, the name is used alone so that no leading '/' appears; child "b" of path
		// "a" gives "a/b".
		return new ClassPathRoot(this.loader, this.path.length() == 0 ? name : this.path + "/" + name);
	}

	@Override
	public final DataItem open() throws IOException {
		InputStream in = this.loader.getResourceAsStream(this.path);
		// A missing resource comes back as null and is turned into a FileNotFoundException.
		if (in == null) {
			throw new FileNotFoundException("Resource not found: " + this.path);
		}
		return new DataItem(getName(), in);
	}
}
