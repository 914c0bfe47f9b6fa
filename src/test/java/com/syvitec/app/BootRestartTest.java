/*
 * Tests how the app brings the VPN back: BootReceiver on system broadcasts, its network check, and
 * RestartService reacting to service state. Each case drives a component as the system would. It
 * then reads which service was started through Fixture's nextService, which consumes one recorded
 * start per call. The persisted Settings.vpnActive flag decides whether a boot starts VPNService.
 * RestartService.restartScheduled is static state that the cases set and reset, so later tests see
 * it cleared.
 */
package com.syvitec.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.syvitec.app.bg.BootReceiver;
import com.syvitec.app.bg.RestartService;
import com.syvitec.app.bg.VPNService;

import host.ShadowTunBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ServiceController;
import unnamed.Settings;

@Config(shadows = ShadowTunBuilder.class)
public class BootRestartTest extends Fixture {

    /** Sends action as the system does and waits until the receiver finishes the broadcast. */
    private String boot(String action) throws Exception {
        // Restricting the intent to the app's package lets the manifest-declared receiver take the
        // broadcast.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        // Idling the main looper runs onReceive before the receiver is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        BootReceiver receiver = (BootReceiver) shadowOf(app).getReceiversForIntent(intent).get(0);
        // The receiver finishes asynchronously, so this waits up to five seconds for its pending
        // result; a start made after onReceive returns is then recorded before nextService reads
        // it.
        shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(5, TimeUnit.SECONDS);
        return nextService();
    }

    private ConnectivityManager online() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Giving the active network the INTERNET capability is what isNetworkAvailable accepts as
        // online.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return connectivity;
    }

    @Test
    public void bootStartsTheVpnThatWasOn() throws Exception {
        online();
        // With vpnActive true a boot starts VPNService; once it is cleared, a package-replaced
        // broadcast starts nothing.
        Settings.setVpnActive(true);
        assertEquals(VPNService.class.getName(), boot(Intent.ACTION_BOOT_COMPLETED));
        Settings.setVpnActive(false);
        assertNull(boot(Intent.ACTION_MY_PACKAGE_REPLACED));

        BootReceiver receiver = new BootReceiver();
        // An unrelated action must return without going asynchronous.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(shadowOf(receiver).wentAsync());
    }

    @Test
    public void networkCheck() {
        // Before the INTERNET capability is added the check fails, and it fails again once the
        // default network is marked inactive.
        assertFalse(BootReceiver.isNetworkAvailable(null, app));
        ConnectivityManager connectivity = online();
        assertTrue(BootReceiver.isNetworkAvailable(null, app));
        shadowOf(connectivity).setDefaultNetworkActive(false);
        assertFalse(BootReceiver.isNetworkAvailable(null, app));
    }

    /** Creates RestartService and waits until it stops itself. */
    private static RestartService restart() throws InterruptedException {
        RestartService service = Robolectric.buildService(RestartService.class).create().get();
        ShadowService shadow = shadowOf(service);
        // Polls at most 50 times at 100 ms, about five seconds, because the service may stop
        // itself after create returns.
        for (int i = 0; i < 50 && !shadow.isStoppedBySelf(); i++) Thread.sleep(100);
        return service;
    }

    @Test
    public void restartBringsTheVpnBack() throws Exception {
        activate(sample());
        ShadowVpnService.setPrepareResult(null);
        startVpn();
        List<Boolean> scheduled = new ArrayList<>();
        // Records restartScheduled at each state change made while the restart runs.
        Runnable listener = () -> scheduled.add(RestartService.restartScheduled);
        ServiceController.serviceState.addListener(listener);
        assertTrue(shadowOf(restart()).isStoppedBySelf());
        ServiceController.serviceState.removeListener(listener);
        // Both state changes happened while a restart was still flagged, and the flag is cleared
        // once the service stops itself.
        assertEquals(List.of(true, true), scheduled);
        assertFalse(RestartService.restartScheduled);
        assertEquals(VPNService.class.getName(), nextService());

        // With no running instance, the saved vpnActive flag alone makes RestartService start
        // VPNService.
        VPNService.instance = null;
        Settings.setVpnActive(true);
        restart();
        assertEquals(VPNService.class.getName(), nextService());

        // When a restart is already flagged, the service neither stops itself nor starts anything;
        // resetting the flag keeps later tests clean.
        RestartService.restartScheduled = true;
        assertFalse(shadowOf(restart()).isStoppedBySelf());
        RestartService.restartScheduled = false;
        assertNull(nextService());
    }
}
