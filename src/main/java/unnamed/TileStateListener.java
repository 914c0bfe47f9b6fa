/*
 * Runnable that asks the given VpnTileService to run updateTile each time it is run.
 */
package unnamed;

import com.syvitec.app.bg.VpnTileService;

public final class TileStateListener implements Runnable {

    private final VpnTileService service;

    public TileStateListener(VpnTileService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.updateTile();
    }
}
