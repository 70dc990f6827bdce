/*
 * Declares operations to find a session by name, open a database, list entries and look up a
 * filter.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public interface DataSource {

    DataSession find(String Name) throws DatabaseException, IOException;

    public DtcDatabase open() throws IOException;

    ArrayList list();

    CodeFilter lookup(String Name);
}
