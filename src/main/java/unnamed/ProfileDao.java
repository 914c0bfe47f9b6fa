package unnamed;

/** The config of each profile, by its id. */
public final class ProfileDao extends KeyValueDao {
    public ProfileDao(BaseDatabase database) {
        super(database, "profiles", "id", "config");
    }
}
