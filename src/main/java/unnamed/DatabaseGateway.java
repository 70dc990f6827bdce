/*
 * Wraps a DataSession for TermFactory lookups. Database failures are logged and turned into a null
 * result instead of an exception, so callers must expect null from both methods.
 */
package unnamed;

import org.slf4j.Logger;

public class DatabaseGateway implements TermFactory {

    private static Logger log = LoggerFactory.getLogger(VariantDataCache.class);
    private DataSession database;

    public DatabaseGateway(DataSession database) {
        this.database = database;
    }

    @Override
    public final RangedText createTerm(String service, CarMake make) {
        RangedText term = null;

        try {
            // The car make is passed first and the service second, the reverse of this method's
            // parameter order.
            term = database.findRecord(make, service);
        } catch (DatabaseException ex) {
            log.error("Could not access database", ex);
        }

        return term;
    }

    @Override
    public final NamedCount createFilter(String title, CarMake make) {
        NamedCount result;

        try {
            // On DatabaseException the error is logged and null is returned, the same as in
            // createTerm.
            result = database.loadNamed(make, title);
        } catch (DatabaseException ex) {
            log.error("Could not access database", ex);
            result = null;
        }

        return result;
    }
}
