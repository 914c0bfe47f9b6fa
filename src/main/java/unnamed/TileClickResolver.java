package unnamed;

import android.content.Context;
import android.net.VpnService;

/**
 * Decides what a tap on the tile does, from what the tile showed and the live state.
 */
public final class TileClickResolver {

    public enum LiveStatus {
        Started, Busy, NoProfile, Unprepared, Stopped
    }

    public enum ClickAction {
        Toggle, RequestPermission, OpenApp, Refresh
    }

    public static LiveStatus currentStatus(Context context) {
        ServiceStatus status = (ServiceStatus) ServiceController.serviceState.getValue();
        if (status == ServiceStatus.Started) return LiveStatus.Started;
        if (status != ServiceStatus.Stopped) return LiveStatus.Busy;
        if (ConnectionPrefs.activeProfile.getValue() == null) return LiveStatus.NoProfile;
        if (VpnService.prepare(context) != null) return LiveStatus.Unprepared;
        return LiveStatus.Stopped;
    }

    /** Toggle only when the live state agrees with the tile; a stale or busy tile is redrawn. */
    public static ClickAction resolveClick(ToggleIntent intent, LiveStatus live) {
        if (intent == ToggleIntent.Disconnect) {
            return live == LiveStatus.Started ? ClickAction.Toggle : ClickAction.Refresh;
        }
        switch (live) {
            case Stopped:
                return ClickAction.Toggle;
            case Unprepared:
                return ClickAction.RequestPermission;
            case NoProfile:
                return ClickAction.OpenApp;
            default:
                return ClickAction.Refresh;
        }
    }
}
