/*
 * Wraps a data session after checking its model version. A gateway created on demand gives access
 * to the data, and close closes the session.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.Closeable;

public class ModelDatabase implements Closeable
{

	private Logger logger = LoggerFactory.getLogger(getClass());
	private DatabaseGateway dao = null;
	DataSession connection;
	CodeFilter factory;

	public ModelDatabase(DataSession connection) throws DdoException
	{
		this(connection, new AcceptAllFilter());
	}

	/**
	 * A version other than the expected one is logged and thrown as DdoException. A
	 * DatabaseException while reading the version closes the session first and is then wrapped.
	 */
	public ModelDatabase(DataSession connection, CodeFilter factory) throws DdoException
	{
		this.connection = connection;
		try
		{
			String ddoVersion = connection.getVersion();
			if (!"1.2.43".equals(ddoVersion))
			{
				StringBuffer buf = new StringBuffer("Incompatible model version at DB!");
				buf.append(" Expected: v");
				buf.append("1.2.43");
				buf.append(" but found v");
				buf.append(ddoVersion);
				logger.error(buf.toString());
				throw new DdoException(buf.toString());
			}
			this.factory = factory;
		}
		catch (DatabaseException ex)
		{
			connection.close();
			logger.error("Cannot determine model version due to SQL Exception! " + ex.getMessage());
			throw new DdoException("Cannot determine model version due to SQL Exception!", ex);
		}
	}

	/**
	 * The gateway is created on the first call and reused afterwards.
	 */
	public final TermFactory getDao()
	{
		if (this.dao == null) this.dao = new DatabaseGateway(this.connection);
		return this.dao;
	}

	@Override
	public void close()
	{
		this.connection.close();
	}
}
