/*
 * Builds its SQL from the table and column names given at construction, passing key and value as
 * bound arguments. Subclasses such as ProfileDao reuse it for other two-column tables.
 */
package unnamed;

import android.database.Cursor;

/** Reads and writes the text values of a table by their key. */
public class KeyValueDao {

    private final BaseDatabase database;

    private final String table;

    private final String keyColumn;

    private final String valueColumn;

    public KeyValueDao(BaseDatabase database) {
        this(database, "KeyValueEntity", "key", "value");
    }

    protected KeyValueDao(BaseDatabase database, String table, String keyColumn, String valueColumn) {
        this.database = database;
        this.table = table;
        this.keyColumn = keyColumn;
        this.valueColumn = valueColumn;
    }

    public final String get(String key) {
        String sql = "SELECT " + valueColumn + " FROM " + table + " WHERE " + keyColumn + " = ?";
        try (Cursor cursor = database.getDatabase().rawQuery(sql, new String[] {key})) {
            // No row gives null, so a stored null and a missing key read the same.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public final void put(String key, String value) {
        // INSERT OR REPLACE depends on the key column being the primary key: writing an existing
        // key replaces its row.
        String sql = "INSERT OR REPLACE INTO " + table + " (" + keyColumn + ", " + valueColumn + ") VALUES (?, ?)";
        database.getDatabase().execSQL(sql, new Object[] {key, value});
    }
}
