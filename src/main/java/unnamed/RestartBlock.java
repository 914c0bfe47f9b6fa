/*
 * Marks a restart as in progress and stops a live VPN. It starts the VPN again when one ran or the
 * vpnActive setting says it was on. The flag is cleared and RestartService stopped even when a
 * step throws.
 */
package unnamed;

import android.content.Intent;

import com.syvitec.app.bg.RestartService;
import com.syvitec.app.bg.VPNService;

import java.lang.ref.WeakReference;

/**
 * Restarts the VPN when it runs or was on, then stops RestartService.
 */
public final class RestartBlock implements Runnable {

    private final RestartService service;

    public RestartBlock(RestartService service, Object completion, int label) {
        this.service = service;
    }

    @Override
    public void run() {
        RestartService.restartScheduled = true;
        try {
            WeakReference ref = VPNService.instance;
            // The service is held weakly, so a collected instance counts as not running.
            VPNService running = ref == null ? null : (VPNService) ref.get();
            // Read before stopping, which turns the flag off.
            boolean wasOn = (Boolean) Settings.vpnActive.getValue();
            if (running != null) running.controller.stop();
            if (running != null || wasOn) service.startForegroundService(new Intent(service, VPNService.class));
        } finally {
            RestartService.restartScheduled = false;
            service.stopSelf();
        }
    }
}
