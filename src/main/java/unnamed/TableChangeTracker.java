/*
 * Keeps only the table names passed in; the database and map arguments are not stored.
 */
package unnamed;

import java.util.Map;

public final class TableChangeTracker {

    public final String[] tables;

    public TableChangeTracker(BaseDatabase database, Map shadowTables, Map viewTables, String... tables) {
        this.tables = tables;
    }
}
