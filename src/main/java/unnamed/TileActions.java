package unnamed;

import android.content.Intent;
import android.net.VpnService;

import com.syvitec.app.App;
import com.syvitec.app.bg.VPNService;

import java.lang.ref.WeakReference;

public final class TileActions {

    /**
     * Stops a running VPN, or starts a stopped one that has the consent. False when neither can
     * be done here.
     */
    public static boolean tryPrepare() {
        if (ServiceController.serviceState.getValue() == ServiceStatus.Started) {
            WeakReference ref = VPNService.instance;
            VPNService running = ref == null ? null : (VPNService) ref.get();
            if (running == null) return false;
            running.controller.stop();
            return true;
        }
        if (VpnService.prepare(App.instance) != null) return false;
        App.instance.startForegroundService(new Intent(App.instance, VPNService.class));
        return true;
    }

    /** The connect activity asks the consent, then starts the VPN. */
    public static void requestPermission() {
        App.instance.startActivity(ActivityIntents.INSTANCE.forAction(App.instance, "com.syvitec.action.CONNECT"));
    }
}
