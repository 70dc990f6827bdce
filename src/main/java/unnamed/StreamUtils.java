package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Helper class with utility methods to work with stream API */
public final class StreamUtils {

	private static final Logger logger = LoggerFactory.getLogger(StreamUtils.class);

	/** prevents instance creation. */
	private StreamUtils() {
	}

	/**
	 * Reads all data from a specific inputstream and writes it into a Bytearray
	 * @param is input stream
	 * @return stream content or null if inputstream is null
	 */
	public static ByteArray readAll(InputStream is) throws IOException {

		if (is == null) {
			return null;
		}

		final int BUF_SIZE = 1024;
		byte[] buf = new byte[BUF_SIZE];
		ByteArray result = new ByteArray();
		int len = 0;

		// Loops until read returns -1; a zero-length read is skipped without ending the loop.
		while ((len = is.read(buf, 0, BUF_SIZE)) >= 0) {
			if (len > 0) {
				// Capacity for the new total is requested before copying at offset length.
				result.ensureCapacity(result.length + len);
				System.arraycopy(buf, 0, result.bytes, result.length, len);
				result.length = len + result.length;
			}
		}

		return result;
	}

	/**
	 * Closes an object without producing an exception.<br>
	 * Intended to be used in finally blocks.
	 * @param closeable An object that implements {@link Closeable}. May be null.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Copy stream content to a file
	 * @param is
	 * @param file
	 * @throws IOException
	 */
	public static void copyToFile(InputStream is, File file) throws IOException {

		if (is == null) {
			throw new IOException("Could not copy stream content to file. Inputstream is null");
		}
		// An input that is already buffered is used as is instead of being wrapped again.
		BufferedInputStream in = is instanceof BufferedInputStream ? (BufferedInputStream) is : new BufferedInputStream(is);
		BufferedOutputStream out = null;

		try {
			int c;

			out = new BufferedOutputStream(new FileOutputStream(file));
			do {
				c = in.read();
				if (c >= 0) {
					out.write(c);
				}
			} while (c >= 0);
			// Flushed explicitly so write errors reach the caller; closeQuietly below would
			// swallow them.
			out.flush();

		} finally {
			// Both streams are closed even on failure, including the caller's input stream.
			closeQuietly(in);
			closeQuietly(out);
		}

	}
}
