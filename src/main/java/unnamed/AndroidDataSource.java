/*
 * Opens database sessions and lookup helpers from the settings in an AndroidResourceHolder. find
 * connects to a named SQLite file and, when the holder has a key, turns its hex digits into the
 * password for DatabaseAccessor; open connects to one fixed file for SqlDtcDatabase. list and
 * lookup hand out the holder's items and a per-file filter.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

class AndroidDataSource implements DataSource {
    final AndroidResourceHolder factory;

    AndroidDataSource(AndroidResourceHolder factory) {
        this.factory = factory;
    }

    @Override
    public final DataSession find(String fileName) throws IOException, DatabaseException {
        SqliteConnection dataSource = new SqliteConnection(this.factory.context, fileName, StatementLoader.loadStatements());
        // A null key means the accessor is built without a password.
        if (this.factory.key == null) {
            return new DatabaseAccessor(dataSource);
        }
        // the key is hex-encoded, two hex digits per character
        StringBuilder sb = new StringBuilder();
        // Key chars '4','1' become 0x41, the character 'A'; with an odd count the last digit is
        // never read, and a non-hex digit makes parseInt throw NumberFormatException.
        for (int i = 0; i < this.factory.key.length - 1; i += 2) {
            sb.append((char) Integer.parseInt(String.valueOf(this.factory.key[i]) + String.valueOf(this.factory.key[i+1]), 16));
        }
        return new DatabaseAccessor(dataSource, sb.toString().toCharArray());
    }

    @Override
    public final DtcDatabase open() throws IOException {
        SqliteConnection dataSource = new SqliteConnection(this.factory.context, "obd2db.sqlite", Obd2DbUtil.loadSqlProperties());
        return new SqlDtcDatabase(dataSource);
    }

    @Override
    public final ArrayList list() {
        // Returns the holder's own list reference, so changes through either are seen by both.
        return this.factory.items;
    }

    @Override
    public final CodeFilter lookup(String fileName) {
        // A null file name yields null instead of a filter.
        return fileName != null ? new CountryCodeChecker(fileName) : null;
    }
}
