/*
 * Creates a database's tables; BaseDatabase calls it when the file is new.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface OpenDelegate {
    void createAllTables(SQLiteDatabase db);
}
