package host;

import android.net.IpPrefix;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host stand-in for the tunnel device behind VpnService.Builder, which Robolectric lacks: it
 * writes each call down, and establish() opens a file as the tunnel.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {

    public static final List<String> calls = new ArrayList<>();

    @RealObject
    private VpnService.Builder builder;

    private boolean allowed;

    private VpnService.Builder call(String call) {
        calls.add(call);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) { return call("mtu " + mtu); }

    @Implementation
    protected VpnService.Builder allowBypass() { return call("allow bypass"); }

    @Implementation
    protected VpnService.Builder addAddress(InetAddress address, int prefix) { return call("address " + address.getHostAddress() + "/" + prefix); }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefix) { return call("route " + address + "/" + prefix); }

    @Implementation
    protected VpnService.Builder addRoute(IpPrefix prefix) { return call("route " + prefix); }

    @Implementation
    protected VpnService.Builder excludeRoute(IpPrefix prefix) { return call("exclude " + prefix); }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) { return call("dns " + address); }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        // Accepts any name, whereas the platform throws if a disallowed app was added first or the
        // package is not installed.
        allowed = true;
        return call("allow " + packageName);
    }

    /** The device refuses to mix allowed and disallowed apps. */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        if (allowed) throw new UnsupportedOperationException("allowed applications already set");
        return call("disallow " + packageName);
    }

    @Implementation
    protected VpnService.Builder setHttpProxy(ProxyInfo proxy) {
        return call("proxy " + proxy.getHost() + ":" + proxy.getPort() + " " + String.join(",", proxy.getExclusionList()));
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws FileNotFoundException {
        calls.add("establish");
        // Always opens /dev/null, whereas the platform creates a tun interface and returns null
        // when the app lacks VPN consent.
        return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
