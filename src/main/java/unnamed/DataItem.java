package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An opened data entry. Its content is read as a stream, as text or, for readers that need a
 * file (SQLite), as a file; an entry that is no plain file is copied to a temporary file.
 */
public class DataItem implements Closeable {

	private final String name;
	private final InputStream stream;
	private File file;
	private boolean temporary;

	public DataItem(String name, InputStream stream) {
		this.name = name;
		this.stream = stream;
	}

	public DataItem(File file, InputStream stream) {
		this(file.getName(), stream);
		this.file = file;
	}

	public final InputStream getStream() {
		return this.stream;
	}

	/** Reads the whole content as UTF-8 text. */
	public final String readText() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = this.stream.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The content as a file, copied to a temporary file when the entry is not one. */
	public final File getFile() throws IOException {
		if (this.file == null) {
			File tmp = File.createTempFile("dataitem", "_" + this.name);
			tmp.deleteOnExit();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = this.stream.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
			this.file = tmp;
			this.temporary = true;
		}
		return this.file;
	}

	@Override
	public final void close() throws IOException {
		this.stream.close();
		if (this.temporary) {
			this.file.delete();
		}
	}
}
