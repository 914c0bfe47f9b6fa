package unnamed;

/**
 * The app's stored settings. properties holds the handles at the indices the readers use.
 */
public final class Settings {

    public static final StateStore allowBypassSetting = new StateStore("allow_bypass", false);

    public static final StateStore systemProxySetting = new StateStore("system_proxy", true);

    public static final StateStore tileEnabled = new StateStore("tile_enabled", false);

    /** On while a tunnel is up; the boot and restart blocks bring the VPN back when it is. */
    public static final StateStore vpnActive = new StateStore("vpn_active", false);

    public static final Object[] properties = new Object[31];

    static {
        properties[28] = allowBypassSetting;
        properties[30] = systemProxySetting;
    }

    public static void setTileEnabled(boolean enabled) {
        tileEnabled.set(enabled);
    }

    public static void setVpnActive(boolean active) {
        vpnActive.set(active);
    }
}
