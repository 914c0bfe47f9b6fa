/*
 * Runs the libbox platform interface inside an Android VpnService. onStartCommand stores the
 * always-on VPN state and starts the shared ServiceController. libbox then calls openTun, which
 * checks VPN consent and builds the tun interface from TunOptions: addresses, DNS, routes, per-app
 * rules and an optional HTTP proxy. It then swaps the new descriptor into the controller and
 * returns its raw fd. A static weak reference exposes the live instance and is cleared on destroy
 * only if it still points here. Sockets passed to autoDetectInterfaceControl are protected from
 * the tunnel, and revocation runs a blocking coroutine.
 */
package com.syvitec.app.bg;

import android.content.Intent;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import io.nekohasekai.libbox.BridgeOptions;
import io.nekohasekai.libbox.BridgeSession;
import io.nekohasekai.libbox.ConnectionOwner;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.LocalDNSTransport;
import io.nekohasekai.libbox.NeighborUpdateListener;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.Notification;
import io.nekohasekai.libbox.PlatformInterface;
import io.nekohasekai.libbox.PlatformUser;
import io.nekohasekai.libbox.RoutePrefix;
import io.nekohasekai.libbox.RoutePrefixIterator;
import io.nekohasekai.libbox.ShellSession;
import io.nekohasekai.libbox.StringIterator;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.UnknownHostException;

import unnamed.AlwaysOnState;
import unnamed.Conversions;
import unnamed.CoroutineBuilders;
import unnamed.Diagnostics;
import unnamed.LocalDnsTransports;
import unnamed.Logger;
import unnamed.PlatformSupport;
import unnamed.RevokeBlock;
import unnamed.RouteCompat;
import unnamed.ServiceController;
import unnamed.Settings;
import unnamed.VpnBuilderCompat;
import unnamed.VpnLog;

/**
 * VPN-сервис, реализующий платформенный интерфейс libbox.
 */
public final class VPNService extends VpnService implements PlatformInterface {

    /**
     * Set in onCreate. Because it is weak, holding it here does not keep a destroyed service
     * alive.
     */
    public static volatile WeakReference instance;

    /**
     * Set by openTun: true only when TunOptions enable an HTTP proxy and the device runs API 29 or
     * later.
     */
    public boolean httpProxyEnabled;

    /**
     * Set by openTun from the system-proxy setting inside that same HTTP-proxy branch; otherwise
     * false.
     */
    public boolean systemProxyEnabled;

    public final ServiceController controller = new ServiceController(this, this);

    /**
     * Returns null below API 29, when always-on is off, or when the query throws. Otherwise it
     * returns an AlwaysOnState carrying the lockdown flag.
     */
    public final AlwaysOnState getAlwaysOnState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (isAlwaysOn()) {
                    return new AlwaysOnState(isLockdownEnabled());
                }
            } catch (Exception e) {
                Logger.warn("always-on state unavailable: ", e.getMessage(), "VPNService");
                return null;
            }
        }
        return null;
    }

    @Override
    public void autoDetectInterfaceControl(int fd) {
        // protect exempts this socket from the VPN, so traffic sent through it does not loop back
        // into the tunnel. A false result is only logged.
        if (protect(fd)) return;
        VpnLog.logProtectFailure();
    }

    @Override
    public void checkPlatformShell() { }

    @Override
    public void clearDNSCache() {
    }

    @Override
    public void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
        PlatformSupport.closeDefaultInterfaceMonitor(listener);
    }

    @Override
    public void closeNeighborMonitor(NeighborUpdateListener listener) {
        
    }

    @Override
    public BridgeSession createBridge(BridgeOptions options) {
        PlatformSupport.createBridge();
        throw null;
    }

    @Override
    public ConnectionOwner findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort, String destinationAddress, int destinationPort) {
        return PlatformSupport.findConnectionOwner(ipProtocol, sourceAddress, sourcePort, destinationAddress, destinationPort);
    }

    @Override
    public NetworkInterfaceIterator getInterfaces() throws SocketException, UnknownHostException {
        return PlatformSupport.getInterfaces();
    }

    @Override
    public boolean includeAllNetworks() { return false; }

    @Override
    public LocalDNSTransport localDNSTransport() { return LocalDnsTransports.NONE; }

    @Override
    public String lookupSFTPServer() {
        PlatformSupport.lookupSFTPServer();
        throw null;
    }

    @Override
    public PlatformUser lookupUser(String username) {
        PlatformSupport.lookupUser();
        throw null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // VpnService returns its own binder for the system's VPN bind action, and that takes
        // priority. Any other bind gets the controller's binder.
        IBinder binder = super.onBind(intent);
        if (binder != null) return binder;
        return controller.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = new WeakReference<>(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDestroy() {
        VPNService currentInstance = null;
        WeakReference<VPNService> ref = instance;
        if (ref != null) {
            currentInstance = ref.get();
        }
        // Clears the static reference only if it still points at this service, so a newer instance
        // created before this one is destroyed keeps its entry.
        if (currentInstance == this) {
            instance = null;
        }
        // The shared always-on state is reset to null before the controller is stopped.
        ServiceController.alwaysOnStore.set(null);
        controller.stop();
    }

    @Override
    public void onRevoke() {
        // runBlocking holds the calling thread until the revoke block completes.
        CoroutineBuilders.runBlocking(new RevokeBlock(this, null, 20));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The always-on state is stored before the controller starts, and openTun refreshes it
        // again once the interface is established. Below API 29 it is null.
        AlwaysOnState alwaysOnState = getAlwaysOnState();
        ServiceController.alwaysOnStore.set(alwaysOnState);
        controller.start();
        return START_NOT_STICKY;
    }

    @Override
    public ShellSession openShellSession(PlatformUser platformUser, String term, StringIterator command, String workingDirectory, int columns, int rows) {
        PlatformSupport.openShellSession();
        throw null;
    }

    @Override
    public int openTun(TunOptions options) throws IOException {
        // A non-null intent means user consent is missing. In that case, and when establish fails,
        // an IOException is thrown instead of returning a descriptor.
        if (prepare(this) != null) {
            Diagnostics.reportError("android: missing vpn permission");
            throw new IOException("no tun descriptor");
        }

        Builder builderSession = new Builder().setSession("SYVITEC");
        // The MTU is passed through from libbox unchanged.
        int mtu = options.getMTU();
        
        builderSession.setMtu(mtu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
             VpnBuilderCompat.configureApi29(builderSession);
        }

        // The stored setting is unboxed to a Boolean. When it is true, apps may bypass this VPN
        // through the platform's bypass APIs.
        boolean allowBypass = (Boolean) Settings.allowBypassSetting.get(Settings.properties[28]);
        if (allowBypass) {
            builderSession.allowBypass();
        }

        RoutePrefixIterator inetAddressIteratorV4 = options.getInet4Address();
        while (inetAddressIteratorV4.hasNext()) {
            RoutePrefix routePrefix = inetAddressIteratorV4.next();
            builderSession.addAddress(Conversions.toAddress(routePrefix.address()), routePrefix.prefix());
        }

        RoutePrefixIterator inetAddressIteratorV6 = options.getInet6Address();
        while (inetAddressIteratorV6.hasNext()) {
            RoutePrefix routePrefix = inetAddressIteratorV6.next();
            builderSession.addAddress(Conversions.toAddress(routePrefix.address()), routePrefix.prefix());
        }

        // Without auto-route, no DNS servers, routes or per-app rules are set. The interface then
        // gets only addresses, MTU, the bypass flag and the optional proxy.
        if (options.getAutoRoute()) {
            StringIterator dnsServerIterator = options.getDNSServerAddress();
            while (dnsServerIterator.hasNext()) {
                String dnsServer = dnsServerIterator.next();
                builderSession.addDnsServer(dnsServer);
            }

            // From API 33 the builder accepts IpPrefix routes and exclusions, so explicit include
            // and exclude lists are used. Older versions get only the route ranges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                RoutePrefixIterator inet4RouteIterator = options.getInet4RouteAddress();
                if (inet4RouteIterator.hasNext()) {
                    while (inet4RouteIterator.hasNext()) {
                        RoutePrefix routePrefix = inet4RouteIterator.next();
                        RouteCompat.addIncludedRoute(builderSession, Conversions.toIpPrefix(routePrefix));
                    }
                } else {
                    RoutePrefixIterator inet4AddressIterator = options.getInet4Address();
                    if (inet4AddressIterator.hasNext()) {
                        builderSession.addRoute("0.0.0.0", 0);
                    }
                }

                RoutePrefixIterator inet6RouteIterator = options.getInet6RouteAddress();
                if (inet6RouteIterator.hasNext()) {
                    while (inet6RouteIterator.hasNext()) {
                        RoutePrefix routePrefix = inet6RouteIterator.next();
                        RouteCompat.addIncludedRoute(builderSession, Conversions.toIpPrefix(routePrefix));
                    }
                } else {
                    // Same fallback for IPv6: ::/0 is added only when an IPv6 address was
                    // configured.
                    RoutePrefixIterator inet6AddressIterator = options.getInet6Address();
                    if (inet6AddressIterator.hasNext()) {
                        builderSession.addRoute("::", 0);
                    }
                }

                // Excluded prefixes for both families are carved out of the included routes set
                // above.
                RoutePrefixIterator inet4ExcludeIterator = options.getInet4RouteExcludeAddress();
                while (inet4ExcludeIterator.hasNext()) {
                    RoutePrefix routePrefix = inet4ExcludeIterator.next();
                    RouteCompat.addExcludedRoute(builderSession, Conversions.toIpPrefix(routePrefix));
                }

                RoutePrefixIterator inet6ExcludeIterator = options.getInet6RouteExcludeAddress();
                while (inet6ExcludeIterator.hasNext()) {
                    RoutePrefix routePrefix = inet6ExcludeIterator.next();
                    RouteCompat.addExcludedRoute(builderSession, Conversions.toIpPrefix(routePrefix));
                }
            } else {
                // Below API 33, an empty range list adds no route for that family, and there is no
                // default-route fallback.
                RoutePrefixIterator inet4RangeIterator = options.getInet4RouteRange();
                if (inet4RangeIterator.hasNext()) {
                    while (inet4RangeIterator.hasNext()) {
                        RoutePrefix routePrefix = inet4RangeIterator.next();
                        builderSession.addRoute(Conversions.toAddress(routePrefix.address()), routePrefix.prefix());
                    }
                }

                RoutePrefixIterator inet6RangeIterator = options.getInet6RouteRange();
                if (inet6RangeIterator.hasNext()) {
                    while (inet6RangeIterator.hasNext()) {
                        RoutePrefix routePrefix = inet6RangeIterator.next();
                        builderSession.addRoute(Conversions.toAddress(routePrefix.address()), routePrefix.prefix());
                    }
                }
            }

            // Packages are applied one at a time. A package the builder rejects, such as one that
            // is not installed, is logged and skipped so the rest still apply. The builder treats
            // allowed and disallowed lists as mutually exclusive, so when both are present each
            // disallowed entry fails and is only logged.
            StringIterator includePackageIterator = options.getIncludePackage();
            if (includePackageIterator.hasNext()) {
                while (includePackageIterator.hasNext()) {
                    String includePackage = includePackageIterator.next();
                    try {
                        builderSession.addAllowedApplication(includePackage);
                    } catch (Exception exception) {
                        Log.e("VPNService", "addAllowedApplication failed", exception);
                    }
                }
            }

            StringIterator excludePackageIterator = options.getExcludePackage();
            if (excludePackageIterator.hasNext()) {
                while (excludePackageIterator.hasNext()) {
                    String excludePackage = excludePackageIterator.next();
                    try {
                        builderSession.addDisallowedApplication(excludePackage);
                    } catch (Exception exception) {
                        Log.e("VPNService", "addDisallowedApplication failed", exception);
                    }
                }
            }
        }

        // The proxy path needs API 29. httpProxyEnabled records that libbox asked for a proxy,
        // while systemProxyEnabled records whether it is also pushed to the system through
        // setHttpProxy.
        if (options.isHTTPProxyEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            httpProxyEnabled = true;
            boolean systemProxy = (Boolean) Settings.systemProxySetting.get(Settings.properties[30]);
            systemProxyEnabled = systemProxy;
            
            if (systemProxy) {
                String httpProxyServer = options.getHTTPProxyServer();
                int port = options.getHTTPProxyServerPort();
                StringIterator bypassIterator = options.getHTTPProxyBypassDomain();
                
                // The bypass domains from libbox become the exclusion list of the direct
                // ProxyInfo.
                ProxyInfo proxyInfo = ProxyInfo.buildDirectProxy(httpProxyServer, port, Conversions.toBypassList(bypassIterator));
                VpnBuilderCompat.setHttpProxy(builderSession, proxyInfo);
            }
        } else {
            httpProxyEnabled = false;
            systemProxyEnabled = false;
        }

        // establish returns null when the app is not prepared or consent was revoked; that case is
        // reported and thrown as IOException.
        ParcelFileDescriptor tunInterface = builderSession.establish();
        if (tunInterface != null) {
            // Any descriptor the controller already holds is closed before the new one replaces
            // it. If that close throws, the IOException propagates and the new descriptor is not
            // stored.
            ParcelFileDescriptor previous = controller.tunDescriptor;
            if (previous != null) {
                previous.close();
            }
            controller.tunDescriptor = tunInterface;
            Settings.setVpnActive(true);
            ServiceController.alwaysOnStore.update(getAlwaysOnState());
            // getFd returns the raw int while the controller keeps the ParcelFileDescriptor, so
            // the fd stays valid only until the controller closes it.
            return tunInterface.getFd();
        } else {
            Diagnostics.reportError("android: the application is not prepared or is revoked");
            throw new IOException("no tun descriptor");
        }
    }

    @Override
    public String readSystemSSHHostKey() {
        PlatformSupport.readSystemSSHHostKey();
        throw null;
    }

    @Override
    public WIFIState readWIFIState() {
        return PlatformSupport.readWIFIState();
    }

    @Override
    public void registerMyInterface(String interfaceName) { /* No-op on android */ }

    @Override
    public void sendNotification(Notification notification) {
        controller.postNotification(notification);
    }

    @Override
    public void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
        PlatformSupport.startDefaultInterfaceMonitor(listener);
    }

    @Override
    public void startNeighborMonitor(NeighborUpdateListener listener) {
        
    }

    @Override
    public String tailscaleHostname() { return ""; }

    @Override
    public boolean underNetworkExtension() { return false; }

    /**
     * Pairs with autoDetectInterfaceControl above, which protects each descriptor it receives.
     */
    @Override
    public boolean usePlatformAutoDetectInterfaceControl() { return true; }

    @Override
    public boolean usePlatformBridge() { return false; }

    @Override
    public boolean usePlatformShell() {
        return false;
    }

    @Override
    public boolean useProcFS() {
        return PlatformSupport.useProcFS();
    }
}
