/*
 * Stores each profile's config text under its id in the profiles table.
 */
package unnamed;

public final class ProfileDao extends KeyValueDao {
    public ProfileDao(BaseDatabase database) {
        super(database, "profiles", "id", "config");
    }
}
