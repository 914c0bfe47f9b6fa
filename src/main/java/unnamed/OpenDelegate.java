package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** Creates the tables of a database. */
public interface OpenDelegate {
    void createAllTables(SQLiteDatabase db);
}
