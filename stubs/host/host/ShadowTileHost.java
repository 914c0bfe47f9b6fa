package host;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTileService;

/**
 * Host stand-in for SystemUI behind TileService.startActivityAndCollapse(PendingIntent), which
 * Robolectric lacks: it sends the PendingIntent, as SystemUI does when the shade collapses.
 */
@Implements(TileService.class)
public class ShadowTileHost extends ShadowTileService {

    @Implementation
    protected void startActivityAndCollapse(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
        pendingIntent.send();
    }
}
