/*
 * Adds a route to the VPN builder or excludes one from it; excludeRoute needs Android 13 or later.
 */
package unnamed;

import android.net.IpPrefix;
import android.net.VpnService;

public final class RouteCompat {
    public static void addIncludedRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.addRoute(prefix);
    }

    public static void addExcludedRoute(VpnService.Builder builder, IpPrefix prefix) {
        builder.excludeRoute(prefix);
    }
}
