/*
 * Drives VpnTileService under Robolectric, with ShadowTileHost sending the PendingIntent of
 * startActivityAndCollapse and the tunnel builder shadowed. It checks how the tile draws its
 * state, label and subtitle from ServiceController.serviceState and the active profile. It also
 * checks that the tile redraws on its own only between onStartListening and onStopListening. Taps
 * must turn into one of four results: launching the com.syvitec.action.CONNECT activity, starting
 * VPNService, stopping it, or only redrawing. One case pins TileClickResolver's full decision
 * table. The last case covers ConnectActivity asking for VPN consent before starting the service.
 */
package com.syvitec.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.syvitec.app.bg.VPNService;
import com.syvitec.app.bg.VpnTileService;

import host.ShadowTileHost;
import host.ShadowTunBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ConnectionPrefs;
import unnamed.ServiceController;
import unnamed.ServiceStatus;
import unnamed.Settings;
import unnamed.TileClickResolver;
import unnamed.TileClickResolver.ClickAction;
import unnamed.TileClickResolver.LiveStatus;
import unnamed.ToggleIntent;

@Config(shadows = {ShadowTileHost.class, ShadowTunBuilder.class})
public class TileTest extends Fixture {

    private VpnTileService service;

    private Tile tile;

    @Before
    public void create() {
        service = Robolectric.buildService(VpnTileService.class).create().get();
        // The tile is kept so assertions read what the service last drew on it.
        tile = service.getQsTile();
    }

    private String nextActivityAction() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getAction();
    }

    @Test
    public void showsStateFromResources() {
        service.updateTile();
        // While Stopped the subtitle carries the status text. Once Started with profile p, the
        // subtitle shows the profile name and the status moves to the state description.
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals("Syvitec VPN", tile.getLabel());
        assertEquals("VPN Stopped", tile.getSubtitle());
        ConnectionPrefs.activeProfile.set("p");
        ServiceController.serviceState.set(ServiceStatus.Started);
        service.updateTile();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals("p", tile.getSubtitle());
        assertEquals("VPN Started", tile.getStateDescription());
    }

    @Test
    public void redrawsOnlyWhileListening() {
        service.onStartListening();
        // While listening, state and profile changes redraw the tile without a call to updateTile.
        ServiceController.serviceState.set(ServiceStatus.Started);
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        ConnectionPrefs.activeProfile.set("q");
        assertEquals("q", tile.getSubtitle());
        service.onStopListening();
        ServiceController.serviceState.set(ServiceStatus.Stopped);
        // After onStopListening the Stopped change is not drawn, so the tile stays active.
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
    }

    @Test
    public void tapConnectsOrOpensTheApp() throws Exception {
        // Three taps launch the connect activity: with no profile, with a profile but no consent,
        // and on a locked device. Only once consent is granted does a tap start VPNService
        // directly and launch nothing.
        service.onClick();
        assertEquals("com.syvitec.action.CONNECT", nextActivityAction());
        activate(sample());
        service.onClick();
        assertEquals("com.syvitec.action.CONNECT", nextActivityAction());
        shadowOf(service).setLocked(true);
        service.onClick();
        assertEquals("com.syvitec.action.CONNECT", nextActivityAction());
        ShadowVpnService.setPrepareResult(null);
        service.onClick();
        assertEquals(VPNService.class.getName(), nextService());
        assertNull(nextActivityAction());
    }

    @Test
    public void tapDisconnectsTheRunningVpn() throws Exception {
        activate(sample());
        ShadowVpnService.setPrepareResult(null);
        startVpn();
        // Redraws the tile for the started service before the tap, which must then stop it.
        service.updateTile();
        service.onClick();
        assertEquals(ServiceStatus.Stopped, ServiceController.serviceState.getValue());
    }

    @Test
    public void staleOrBusyTileOnlyRedraws() {
        // The tile claims active while the service is stopped, so the tap only redraws it as
        // inactive.
        tile.setState(Tile.STATE_ACTIVE);
        service.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        // While the service is Starting, a tap neither launches an activity nor starts a service.
        ServiceController.serviceState.set(ServiceStatus.Starting);
        service.onClick();
        assertNull(nextActivityAction());
        assertNull(nextService());
    }

    @Test
    public void addingAndRemovingSetTheFlag() {
        service.onTileAdded();
        assertEquals(true, Settings.tileEnabled.getValue());
        service.onTileRemoved();
        assertEquals(false, Settings.tileEnabled.getValue());
    }

    @Test
    public void resolverTable() {
        // Rows follow LiveStatus declaration order. A Connect tap redraws for the first two
        // values, opens the app for the third, asks permission for the fourth and toggles for the
        // fifth. A Disconnect tap toggles only for the first value and redraws for the rest.
        LiveStatus[] live = LiveStatus.values();
        ClickAction[] connect = {ClickAction.Refresh, ClickAction.Refresh, ClickAction.OpenApp, ClickAction.RequestPermission, ClickAction.Toggle};
        for (int i = 0; i < live.length; i++) {
            assertEquals(connect[i], TileClickResolver.resolveClick(ToggleIntent.Connect, live[i]));
            assertEquals(i == 0 ? ClickAction.Toggle : ClickAction.Refresh, TileClickResolver.resolveClick(ToggleIntent.Disconnect, live[i]));
        }
    }

    @Test
    public void connectActivityAsksConsentThenStarts() {
        ActivityController<ConnectActivity> refused = Robolectric.buildActivity(ConnectActivity.class).create();
        // Robolectric's default prepare result is a consent intent, so create asks for it with
        // startActivityForResult.
        Intent consent = shadowOf(refused.get()).getNextStartedActivityForResult().intent;
        // A refused consent starts nothing and finishes the activity.
        shadowOf(refused.get()).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertNull(nextService());
        assertTrue(refused.get().isFinishing());

        ActivityController<ConnectActivity> given = Robolectric.buildActivity(ConnectActivity.class).create();
        // The consent intent from the first activity is reused as the result for a second one;
        // RESULT_OK starts VPNService.
        shadowOf(given.get()).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(VPNService.class.getName(), nextService());

        // With consent already granted, create starts the service and finishes without asking.
        ShadowVpnService.setPrepareResult(null);
        assertTrue(Robolectric.buildActivity(ConnectActivity.class).create().get().isFinishing());
        assertEquals(VPNService.class.getName(), nextService());
    }
}
