package unnamed;

import android.net.ProxyInfo;
import android.net.VpnService;

public final class VpnBuilderCompat {
    /** The tunnel is not metered itself; the networks under it decide. */
    public static void configureApi29(VpnService.Builder builder) {
        builder.setMetered(false);
    }

    public static void setHttpProxy(VpnService.Builder builder, ProxyInfo proxyInfo) {
        builder.setHttpProxy(proxyInfo);
    }
}
