/*
 * Answers the core library's platform queries from Android system services: the default network's
 * interface, connection owners, the interface list and Wi-Fi state. The SSH, shell, bridge and
 * user lookups throw UnsupportedOperationException. Default-interface monitors are kept in a
 * concurrent map keyed by listener, so closing a listener unregisters the callback its start call
 * registered. The tile helpers read their strings from resources.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.syvitec.app.App;
import com.syvitec.app.R;

import io.nekohasekai.libbox.ConnectionOwner;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.WIFIState;

import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformSupport {

    /**
     * Maps each listener to its callback so closeDefaultInterfaceMonitor can find it; the
     * concurrent map lets start and close run on different threads.
     */
    private static final Map<InterfaceUpdateListener, ConnectivityManager.NetworkCallback> monitors = new ConcurrentHashMap<>();

    private static ConnectivityManager connectivity() {
        return App.instance.getSystemService(ConnectivityManager.class);
    }

    /** Reports each change of the default network's interface to listener. */
    public static void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) {
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties properties) {
                String name = properties.getInterfaceName();
                // -1 means the index is unknown, used when no interface has the name or the lookup
                // fails; onLost reports the same value with an empty name.
                int index = -1;
                try {
                    NetworkInterface networkInterface = NetworkInterface.getByName(name);
                    if (networkInterface != null) index = networkInterface.getIndex();
                } catch (SocketException e) {
                    Logger.warn("interface index unavailable: ", e.getMessage(), "PlatformSupport");
                }
                NetworkCapabilities capabilities = connectivity().getNetworkCapabilities(network);
                // A metered network counts as expensive; missing capabilities, as for a network
                // already gone, count as not expensive.
                boolean expensive = capabilities != null && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                // Constrained means Data Saver restricts this app's background data, whatever the
                // network is.
                boolean constrained = connectivity().getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
                listener.updateDefaultInterface(name, index, expensive, constrained);
            }

            @Override
            public void onLost(Network network) {
                listener.updateDefaultInterface("", -1, false, false);
            }
        };
        monitors.put(listener, callback);
        connectivity().registerDefaultNetworkCallback(callback);
    }

    public static void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) {
        ConnectivityManager.NetworkCallback callback = monitors.remove(listener);
        if (callback != null) connectivity().unregisterNetworkCallback(callback);
    }

    public static ConnectionOwner findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort, String destinationAddress, int destinationPort) {
        // The uid lookup needs Android 10 or later and answers only the calling VPN's own
        // connections; the package name is then looked up from that uid.
        int uid = connectivity().getConnectionOwnerUid(ipProtocol,
            new InetSocketAddress(sourceAddress, sourcePort), new InetSocketAddress(destinationAddress, destinationPort));
        return new ConnectionOwner(uid, App.instance.getPackageManager().getNameForUid(uid));
    }

    /** The device's interfaces, each address as "address/prefix". */
    public static NetworkInterfaceIterator getInterfaces() throws SocketException {
        List<io.nekohasekai.libbox.NetworkInterface> interfaces = new ArrayList<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            List<String> addresses = new ArrayList<>();
            for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                // getHostAddress adds a %scope suffix to scoped IPv6 addresses and the split drops
                // it, so fe80::1%wlan0 with prefix 64 becomes fe80::1/64.
                addresses.add(address.getAddress().getHostAddress().split("%")[0] + "/" + address.getNetworkPrefixLength());
            }
            interfaces.add(new io.nekohasekai.libbox.NetworkInterface(networkInterface.getName(),
                networkInterface.getIndex(), networkInterface.getMTU(), addresses));
        }
        return new NetworkInterfaceIterator(interfaces);
    }

    public static WIFIState readWIFIState() {
        WifiInfo info = App.instance.getSystemService(WifiManager.class).getConnectionInfo();
        // The SSID comes wrapped in double quotes for UTF-8 names; the regex strips one pair, so
        // "home" comes back as home, and leaves unquoted text alone.
        return new WIFIState(info.getSSID().replaceAll("^\"(.*)\"$", "$1"), info.getBSSID());
    }

    public static boolean useProcFS() {
        // True only below Android 10, the release that added getConnectionOwnerUid.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static void createBridge() {
        // None of these five has an Android counterpart, and each throws at once.
        throw new UnsupportedOperationException("no bridge on Android");
    }

    public static void lookupSFTPServer() {
        throw new UnsupportedOperationException("no SFTP server on Android");
    }

    public static void lookupUser() {
        throw new UnsupportedOperationException("no user lookup on Android");
    }

    public static void openShellSession() {
        throw new UnsupportedOperationException("no shell on Android");
    }

    public static void readSystemSSHHostKey() {
        throw new UnsupportedOperationException("no SSH host key on Android");
    }

    public static String tileLabel(Context context) {
        return context.getString(R.string.tile_label);
    }

    public static String stateDescription(Context context, String statusText) {
        // statusText fills the placeholder in the tile_state string.
        return context.getString(R.string.tile_state, statusText);
    }
}
