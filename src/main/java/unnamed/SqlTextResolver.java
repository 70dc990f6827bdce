package unnamed;

/**
 * Resolves the "@" text references from the text table of the OBD-II database, as
 * FileValueResolver does from a file with label definitions.
 */
public class SqlTextResolver extends DefaultSettings {

    private final DatabaseConnection database;

    /**
     * @param database
     *            the OBD-II database; its texts are read once it is open.
     */
    public SqlTextResolver(final boolean debug, final DatabaseConnection database) {
        super(debug);
        this.database = database;
    }

    @Override
    public final String translate(final String address) {
        Statement statement = null;
        try {
            // "@11021" reads the text with id 11021; an id the table lacks gives null.
            statement = database.prepareById("query.text");
            QueryResult result = statement.execute(Long.valueOf(address.substring(1)));
            return result.next() ? result.getString("text") : null;
        } catch (DatabaseException e) {
            return null;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }
}
