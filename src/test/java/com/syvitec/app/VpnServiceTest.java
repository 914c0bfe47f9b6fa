/*
 * Exercises VPNService and ProxyService under Robolectric with consent granted and every
 * VpnService.Builder call recorded. Each test compares the recorded calls with what the active
 * profile asks for. It covers the tunnel built from the sample profile and from variants of its
 * first inbound, and the proxy and bypass settings. It also covers teardown through onRevoke and
 * onDestroy, ProxyService rejecting the tun profile, and the callbacks the service answers for
 * libbox.
 */
package com.syvitec.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.ParcelFileDescriptor;

import com.syvitec.app.bg.ProxyService;
import com.syvitec.app.bg.VPNService;

import host.ShadowTunBuilder;

import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ServiceController;
import unnamed.ServiceStatus;
import unnamed.Settings;

@Config(shadows = ShadowTunBuilder.class)
public class VpnServiceTest extends Fixture {

    @Before
    public void consent() {
        // A null prepare result means consent is granted, so every start reaches the builder.
        ShadowVpnService.setPrepareResult(null);
    }

    /** What the tunnel gets from config. */
    private static List<String> tunnel(String config) {
        // Clears the recorded calls, starts with config as profile p and destroys the service at
        // once. The returned copy survives the next clear.
        ShadowTunBuilder.calls.clear();
        activate(config);
        startVpn().onDestroy();
        return new ArrayList<>(ShadowTunBuilder.calls);
    }

    @Test
    public void connectEstablishesTheProfilesTunnel() throws Exception {
        activate(sample());
        VPNService service = startVpn();
        // The sample profile yields, in this order, an MTU, one IPv4 and one IPv6 address, a DNS
        // server, default routes for both families, an excluded range and an HTTP proxy, then
        // establish.
        assertEquals(List.of("mtu 9000", "address 172.19.0.1/30", "address fdfe:dcba:9876:0:0:0:0:1/126",
            "dns 172.19.0.2", "route 0.0.0.0/0", "route ::/0", "exclude 192.168.0.0/16",
            "proxy 127.0.0.1:2080 localhost", "establish"), ShadowTunBuilder.calls);
        assertEquals(ServiceStatus.Started, ServiceController.serviceState.getValue());
        assertEquals(true, Settings.vpnActive.getValue());
        // The descriptor is open; under the builder shadow it wraps /dev/null.
        assertTrue(service.controller.tunDescriptor.getFd() > 0);
    }

    @Test
    public void tunnelFollowsRoutesAppsAndSettings() throws Exception {
        List<String> routed = tunnel(sampleWith("route_address", new JSONArray(List.of("10.0.0.0/8"))));
        assertTrue(routed.contains("route 10.0.0.0/8") && routed.contains("route ::/0"));
        assertFalse(routed.contains("route 0.0.0.0/0"));
        // The replace inserts an exclude_package entry before the mtu key, so the profile names
        // both included and excluded apps. Only the allowed app reaches the builder.
        List<String> apps = tunnel(sampleWith("include_package", new JSONArray(List.of("a.b")))
            .replace("\"mtu\"", "\"exclude_package\":[\"c.d\"],\"mtu\""));
        assertTrue(apps.contains("allow a.b") && !apps.contains("disallow c.d"));
        // On its own, exclude_package does produce a disallow call.
        assertTrue(tunnel(sampleWith("exclude_package", new JSONArray(List.of("c.d")))).contains("disallow c.d"));

        // This start reuses the last profile activated by tunnel(). With the system proxy off and
        // bypass allowed, the builder gets allowBypass and no HTTP proxy. The service still
        // reports the HTTP proxy on and the system proxy off.
        Settings.systemProxySetting.set(false);
        Settings.allowBypassSetting.set(true);
        ShadowTunBuilder.calls.clear();
        VPNService service = startVpn();
        assertTrue(ShadowTunBuilder.calls.contains("allow bypass"));
        assertFalse(ShadowTunBuilder.calls.toString().contains("proxy"));
        assertTrue(service.httpProxyEnabled && !service.systemProxyEnabled);
    }

    @Test
    public void revokeAndDestroyStopTheTunnel() throws Exception {
        activate(sample());
        VPNService service = startVpn();
        ParcelFileDescriptor tun = service.controller.tunDescriptor;
        // onRevoke stops the service, clears vpnActive and drops the descriptor. The old
        // descriptor then throws on getFd, which shows it was closed.
        service.onRevoke();
        assertEquals(ServiceStatus.Stopped, ServiceController.serviceState.getValue());
        assertEquals(false, Settings.vpnActive.getValue());
        assertNull(service.controller.tunDescriptor);
        assertThrows(IllegalStateException.class, tun::getFd);

        // The instance reference follows the newest service. Destroying an older one leaves it on
        // the newer one, and destroying that one sets it to null.
        VPNService newer = Robolectric.buildService(VPNService.class).create().get();
        service.onDestroy();
        assertSame(newer, VPNService.instance.get());
        newer.onDestroy();
        assertNull(VPNService.instance);
    }

    @Test
    public void proxyServiceRunsOnlyWithoutTunnel() throws Exception {
        // A profile whose inbound type is mixed runs ProxyService, and onBind returns the
        // controller's binder. The sample's tun profile instead fails with invalid argument and
        // leaves the state Stopped.
        activate(sampleWith("type", "mixed"));
        ProxyService proxy = Robolectric.buildService(ProxyService.class).create().startCommand(0, 1).get();
        assertEquals(ServiceStatus.Started, ServiceController.serviceState.getValue());
        assertSame(proxy.controller.binder, proxy.onBind(new Intent()));
        proxy.onDestroy();
        activate(sample());
        Robolectric.buildService(ProxyService.class).create().startCommand(0, 1);
        assertEquals(ServiceStatus.Stopped, ServiceController.serviceState.getValue());
        assertEquals("start failed: invalid argument", takeLogs("Diagnostics"));
    }

    @Test
    public void platformCallbacksAnswerFromTheFramework() throws Exception {
        VPNService service = Robolectric.buildService(VPNService.class).create().get();
        // Title and body land in the posted notification's EXTRA_TITLE and EXTRA_TEXT.
        service.sendNotification(new Notification("title", "subtitle", "body"));
        android.app.Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("title", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("body", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        // Protecting descriptor 3 fails here, so the warning logged by VpnLog is expected.
        service.autoDetectInterfaceControl(3);
        assertTrue(takeLogs("VPNService").startsWith("socket not protected"));

        List<String> addresses = new ArrayList<>();
        for (NetworkInterfaceIterator it = service.getInterfaces(); it.hasNext(); ) addresses.addAll(it.next().addresses());
        assertTrue(addresses.contains("127.0.0.1/8"));
        assertEquals(0, service.findConnectionOwner(6, "127.0.0.1", 40000, "127.0.0.1", 80).uid());
        assertEquals("<unknown ssid>", service.readWIFIState().ssid());

        List<String> reported = new ArrayList<>();
        InterfaceUpdateListener listener = (name, index, expensive, constrained) -> reported.add(name + " " + index);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Starting the monitor registers one network callback. A link change naming lo is reported
        // with the JVM's index for lo, and closing the monitor unregisters the callback.
        service.startDefaultInterfaceMonitor(listener);
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName("lo");
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onLinkPropertiesChanged(connectivity.getActiveNetwork(), properties);
        assertEquals(List.of("lo " + java.net.NetworkInterface.getByName("lo").getIndex()), reported);
        service.closeDefaultInterfaceMonitor(listener);
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());

        // Each of these callbacks must throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> service.createBridge(null));
        assertThrows(UnsupportedOperationException.class, service::lookupSFTPServer);
        assertThrows(UnsupportedOperationException.class, () -> service.lookupUser("root"));
        assertThrows(UnsupportedOperationException.class, () -> service.openShellSession(null, "", null, "", 80, 24));
        assertThrows(UnsupportedOperationException.class, service::readSystemSSHHostKey);
    }
}
