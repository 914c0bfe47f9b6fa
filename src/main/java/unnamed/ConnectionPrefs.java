package unnamed;

public final class ConnectionPrefs {
    /** The id of the profile that a start runs, or null. */
    public static final StateStore activeProfile = new StateStore("active_profile", null);
}
