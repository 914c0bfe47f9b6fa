/*
 * Keeps the active profile id in the key-value database, null when unset.
 */
package unnamed;

public final class ConnectionPrefs {
    public static final StateStore activeProfile = new StateStore("active_profile", null);
}
