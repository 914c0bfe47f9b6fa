package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.syvitec.app.database.ProfileDatabase;

/** Creates the tables of the database it is given, the ones it lacks. */
public final class DatabaseOpenDelegate implements OpenDelegate {

    private final BaseDatabase database;

    public DatabaseOpenDelegate(BaseDatabase database) {
        this.database = database;
    }

    @Override
    public void createAllTables(SQLiteDatabase db) {
        db.execSQL(database instanceof ProfileDatabase
            ? "CREATE TABLE IF NOT EXISTS profiles (id TEXT PRIMARY KEY, config TEXT)"
            : "CREATE TABLE IF NOT EXISTS KeyValueEntity (key TEXT PRIMARY KEY, value TEXT)");
    }
}
