/*
 * create builds a new DAO on each call, chosen by id and bound to the database given here.
 */
package unnamed;

/** Builds a database's DAO: 19 the ProfileDao, 9 the KeyValueDao. */
public final class LazyInitializer {

    private final int id;

    private final BaseDatabase database;

    public LazyInitializer(int id, BaseDatabase database) {
        this.id = id;
        this.database = database;
    }

    public Object create() {
        switch (id) {
            case 19:
                return new ProfileDao(database);
            case 9:
                return new KeyValueDao(database);
            default:
                // An unknown id is logged, not thrown, and null is returned.
                Diagnostics.reportUnhandled();
                return null;
        }
    }
}
