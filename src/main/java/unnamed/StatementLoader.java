/*
 * Loads the SQL statements as key/value pairs from the classpath resource /statements.sql and
 * wires them into a connection, an accessor and a ModelDatabase.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Creates a database backed by the bundled SQL statements.
 */
public final class StatementLoader {
	private StatementLoader() {}

	public static ModelDatabase open(File file) throws IOException, DdoException, DatabaseException {
		return new ModelDatabase(
			new DatabaseAccessor(
				new DiaxConnection(file, loadStatements())),
				new AcceptAllFilter());
	}

	/**
	 * @return non-null, initialized statements
	 */
	public static Properties loadStatements() throws IOException {
		InputStream is = null;
		Properties properties = new Properties();
		try {
			is = StatementLoader.class.getResourceAsStream("/statements.sql");
			if (is == null)
				throw new IOException("SQL resources not found: /statements.sql");
			properties.load(is);
		} finally {
			// Closing in finally releases the stream even when load throws.
			if (is != null)
				is.close();
		}
		return properties;
	}
}
