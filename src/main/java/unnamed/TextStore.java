/*
 * Serves texts by id from an encrypted blob file. BlobFileReader locates the raw blob, a
 * CipherEngine built from the file's blob table decrypts it into a reused buffer, and the bytes
 * are decoded as UTF-8. Results, including null for unknown ids, go into a WeakHashMap keyed by
 * the boxed id. An entry can be dropped once the garbage collector clears its key.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads texts by id from an encrypted blob file and caches them.
 */
public class TextStore {
	
	private byte[] buffer;
	private BlobFileReader reader;
	private CipherEngine cipher;
	private Map cache;
	
	public TextStore(final File path) {
		super();
		try {
			this.reader = new BlobFileReader(path);
			this.cipher = PairFactory.fromPairBuffer(reader.table);
			
			this.cache = new WeakHashMap(1024);
		} catch (final Exception e) {
			// CipherException may reach here without being declared
			if (!(e instanceof CipherException)) {
				throw sneakyThrow(e);
			}
			// Cipher failures surface as an IOException naming the file, with the CipherException
			// as its cause; other exceptions pass through unchanged.
			final IOException e2 = new IOException("Could not open file " + path);
			e2.initCause(e);
			throw sneakyThrow(e2);
		}
	}
	
	static String[] splitChars(final String base) {
		return base.split("");
	}
	
	public final String getText(long id) throws IOException {
		String text = null; 
		try {
			text = (String) cache.get(id);
			if (text == null) {
				final byte[] blob = reader.findBlob(id);
				if (blob != null) {
					if (buffer == null || buffer.length < blob.length) {
						buffer = new byte[blob.length];			
					}
					
					final int len = cipher.process(blob, buffer);
					text = new String(buffer, 0, len, "UTF-8");
				}
				cache.put(id, text);
			}
		} catch (CipherException e) {
			IOException e2 = new IOException("Could access text " + id);
			e2.initCause(e);
			throw sneakyThrow(e2);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		return text;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
