/*
 * Quick Settings tile that shows and toggles the VPN. While the tile is listening, one listener
 * watches both the controller's service state and the active profile. updateTile turns those two
 * values into the tile's state, label, subtitle and state description. A click picks connect or
 * disconnect from the tile's current state, asks TileClickResolver what to do given the current
 * status, then requests permission, toggles, opens the app or just refreshes. Adding or removing
 * the tile updates a stored flag.
 */
package com.syvitec.app.bg;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import unnamed.ActivityIntents;
import unnamed.ConnectionPrefs;
import unnamed.Conversions;
import unnamed.Diagnostics;
import unnamed.Logger;
import unnamed.PlatformSupport;
import unnamed.ServiceController;
import unnamed.ServiceStatus;
import unnamed.Settings;
import unnamed.TileActions;
import unnamed.TileClickResolver;
import unnamed.TileCommand;
import unnamed.TileHelper;
import unnamed.TileStateInfo;
import unnamed.TileStateListener;
import unnamed.ToggleIntent;

public final class VpnTileService extends TileService {

    /**
     * Registered on both observed values in onStartListening and removed in onStopListening, so
     * changes reach the tile only while the system is listening.
     */
    public final TileStateListener stateListener = new TileStateListener(this);

    public static final int defaultState = 0;

    public final void updateTile() {
        Tile tile = TileHelper.getTile(this);
        // With no tile object there is nothing to update, so the method returns without reading
        // any state.
        if (tile == null) return;

        ServiceStatus status = (ServiceStatus) ServiceController.serviceState.getValue();
        // A missing service state is treated as Stopped.
        if (status == null) status = ServiceStatus.Stopped;

        String activeProfileId = (String) ConnectionPrefs.activeProfile.getValue();
        TileStateInfo stateInfo = Conversions.tileState(status, activeProfileId);

        tile.setState(stateInfo.isActive() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        // The same label string serves as both the visible label and the accessibility content
        // description.
        tile.setLabel(PlatformSupport.tileLabel(this));
        tile.setContentDescription(PlatformSupport.tileLabel(this));

        String stateDesc = PlatformSupport.stateDescription(this, stateInfo.statusText());

        // Subtitle needs API 29 and state description needs API 30. The subtitle falls back to the
        // state description text when the state info has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String subtitle = stateInfo.subtitle();
            tile.setSubtitle(subtitle != null ? subtitle : stateDesc);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tile.setStateDescription(stateDesc);
        }

        // The changes made above reach the system only through this call.
        tile.updateTile();
    }

    public final void launchApp() {
        // Opens the app with the connect action. From API 34, startActivityAndCollapse takes a
        // PendingIntent instead of an Intent. Any failure is only logged.
        Intent intent = ActivityIntents.INSTANCE.forAction(this, "com.syvitec.action.CONNECT");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                TileHelper.startActivityAndCollapse(this, PendingIntent.getActivity(this, 0, intent, 
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                TileHelper.startActivityAndCollapse(this, intent);
            }
        } catch (Exception e) {
            Logger.warn("app not opened from the tile: ", e.getMessage(), "VpnTileService");
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        Tile tile = TileHelper.getTile(this);
        if (tile == null) return;

        // The tile's displayed state decides the direction: an active tile means disconnect, and
        // any other state means connect.
        ToggleIntent intent = tile.getState() == Tile.STATE_ACTIVE
            ? ToggleIntent.Disconnect
            : ToggleIntent.Connect;

        // Действие выбирается по результату
        TileClickResolver.ClickAction action = TileClickResolver.resolveClick(intent, TileClickResolver.currentStatus(this));

        // Unknown values are reported.
        switch (action) {
            case RequestPermission: {
                // On a locked device, the permission request is deferred through unlockAndRun
                // until the user unlocks.
                if (TileHelper.isLocked(this)) {
                    TileHelper.unlockAndRun(this, new TileCommand(11));
                } else {
                    TileActions.requestPermission();
                }
                break;
            }
            case Toggle: {
                if (!TileActions.tryPrepare()) {
                    launchApp(); // открыть приложение, если подготовка не удалась
                }
                break;
            }
            case OpenApp:
                launchApp();
                break;
            case Refresh:
                updateTile(); // обновить плитку
                break;
            default:
                Diagnostics.reportUnhandled();
                break;
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        ServiceController.serviceState.addListener(stateListener);
        ConnectionPrefs.activeProfile.addListener(stateListener);
    }

    @Override
    public void onStopListening() {
        ServiceController.serviceState.removeListener(stateListener);
        ConnectionPrefs.activeProfile.removeListener(stateListener);
        super.onStopListening();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // The stored flag follows tile add and remove, and adding also draws the tile immediately.
        Settings.setTileEnabled(true);
        updateTile();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        Settings.setTileEnabled(false);
    }
}
