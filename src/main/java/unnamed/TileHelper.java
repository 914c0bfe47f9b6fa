/*
 * Forwards each call to the given TileService, so callers need not touch its members directly.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public final class TileHelper {

    public static Tile getTile(TileService service) {
        return service.getQsTile();
    }

    public static boolean isLocked(TileService service) {
        return service.isLocked();
    }

    public static void unlockAndRun(TileService service, Runnable command) {
        service.unlockAndRun(command);
    }

    /**
     * The Intent form is deprecated in favour of the PendingIntent overload below, which needs
     * Android 14; the annotation silences the warning.
     */
    @SuppressWarnings("deprecation")
    public static void startActivityAndCollapse(TileService service, Intent intent) {
        service.startActivityAndCollapse(intent);
    }

    public static void startActivityAndCollapse(TileService service, PendingIntent pendingIntent) {
        service.startActivityAndCollapse(pendingIntent);
    }
}
