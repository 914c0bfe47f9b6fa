/*
 * Runs the libbox platform interface as a plain Android service without a VPN. Start, stop and
 * binding all go through one ServiceController, and libbox notifications are forwarded to it.
 * Network queries such as interface lists, connection owners, Wi-Fi state and the
 * default-interface monitor are passed on to PlatformSupport. Most of the remaining platform hooks
 * either do nothing or return fixed answers, and openTun always throws, so this mode never hands a
 * tun descriptor to libbox.
 */
package com.syvitec.app.bg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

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
import io.nekohasekai.libbox.ShellSession;
import io.nekohasekai.libbox.StringIterator;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.net.SocketException;
import java.net.UnknownHostException;

import unnamed.LocalDnsTransports;
import unnamed.PlatformSupport;
import unnamed.ServiceController;

public final class ProxyService extends Service implements PlatformInterface {
    
    /**
     * The controller owns this service's lifecycle; it receives this instance for both of its
     * constructor arguments.
     */
    public final ServiceController controller = new ServiceController(this, this);

    @Override
    public void autoDetectInterfaceControl(int fd) { /* No-op on android */ }

    @Override
    public void checkPlatformShell() { }

    @Override
    public void clearDNSCache() { /* No-op on android */ }

    @Override
    public void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
        PlatformSupport.closeDefaultInterfaceMonitor(listener);
    }

    @Override
    public void closeNeighborMonitor(NeighborUpdateListener listener) { /* No-op on android */ }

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

    /**
     * No local DNS transport is supplied to libbox in this mode.
     */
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
        // Every bind, whatever its intent, gets the binder read from the controller's field at the
        // time of the call.
        return controller.binder;
    }

    @Override
    public void onDestroy() {
        // Teardown goes through the controller, which stops whatever start began.
        controller.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request calls start on the controller again. START_NOT_STICKY means Android
        // does not recreate the service after it is killed unless a new start intent arrives.
        controller.start();
        return START_NOT_STICKY;
    }

    @Override
    public ShellSession openShellSession(PlatformUser user, String term, StringIterator command, String pwd, int width, int height) {
        PlatformSupport.openShellSession();
        throw null;
    }

    @Override
    public int openTun(TunOptions options) {
        // Proxy mode has no tun device: this call always throws IllegalStateException, so a libbox
        // configuration that asks for a tun fails here.
        throw new IllegalStateException("invalid argument");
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
        // Notifications raised by libbox are handed to the controller's postNotification.
        controller.postNotification(notification);
    }

    @Override
    public void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
        PlatformSupport.startDefaultInterfaceMonitor(listener);
    }

    @Override
    public void startNeighborMonitor(NeighborUpdateListener listener) { /* No-op on android */ }

    @Override
    public String tailscaleHostname() { return ""; }

    @Override
    public boolean underNetworkExtension() { return false; }

    /**
     * Reports that platform interface control is used; in this service the matching
     * autoDetectInterfaceControl hook does nothing.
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
        // The answer comes entirely from PlatformSupport; this class adds no condition of its own.
        return PlatformSupport.useProcFS();
    }
}
