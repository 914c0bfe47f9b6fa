/*
 * Subclasses supply table creation, automatic migrations and a change tracker. open builds an
 * SQLiteOpenHelper on App.instance that calls them, and getDatabase and close go through that
 * helper. open must therefore run before either of them, and only after the application's
 * onCreate.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitec.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * A named SQLite file of the app: the subclass says how its tables are made and migrated.
 */
public abstract class BaseDatabase {

    public TableChangeTracker changeTracker;

    private SQLiteOpenHelper helper;

    public abstract TableChangeTracker createChangeTracker();

    public abstract OpenDelegate createOpenDelegate();

    public abstract List createAutoMigrations(LinkedHashMap map);

    public abstract Set getAutoMigrationSpecClasses();

    public abstract LinkedHashMap getTypeConverterClasses();

    public final void open(String name, int version, VersionMigration... migrations) {
        changeTracker = createChangeTracker();
        // The helper opens lazily: onCreate or onUpgrade run only on the first getDatabase call,
        // when the file is missing or older than version.
        helper = new SQLiteOpenHelper(App.instance, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createOpenDelegate().createAllTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                List<VersionMigration> steps = new ArrayList<>(Arrays.asList(migrations));
                steps.addAll(createAutoMigrations(new LinkedHashMap()));
                // Every step gets the whole old and new version pair and has to decide for itself
                // whether it applies.
                for (VersionMigration step : steps) step.migrate(BaseDatabase.this, db, oldVersion, newVersion);
            }
        };
    }

    public final SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public final void close() {
        helper.close();
    }
}
