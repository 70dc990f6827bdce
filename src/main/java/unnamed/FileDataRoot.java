/*
 * Wraps a file or folder on disk as a data node. getChild only builds a child path without
 * touching the disk, so a missing file fails only when open creates its stream.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Data entries read from a folder on disk.
 */
public class FileDataRoot implements DataRoot {

	private final File file;

	public FileDataRoot(File file) {
		this.file = file;
	}

	@Override
	public final String getName() {
		return this.file.getName();
	}

	@Override
	public final DataNode getChild(String name) {
		return new FileDataRoot(new File(this.file, name));
	}

	@Override
	public final DataItem open() throws IOException {
		return new DataItem(this.file, new FileInputStream(this.file));
	}
}
