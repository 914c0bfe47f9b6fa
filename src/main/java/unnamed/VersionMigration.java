package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** A schema step from one version to the next; step 10 creates the tables a file lacks. */
public final class VersionMigration {

    public final int from;

    public final int to;

    private final int id;

    public VersionMigration(int from, int to, int id) {
        this.from = from;
        this.to = to;
        this.id = id;
    }

    /** Runs when the upgrade from oldVersion to newVersion covers this step. */
    public void migrate(BaseDatabase database, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (from < oldVersion || to > newVersion) return;
        switch (id) {
            case 10:
                database.createOpenDelegate().createAllTables(db);
                break;
            default:
                Diagnostics.reportUnhandled();
                break;
        }
    }
}
