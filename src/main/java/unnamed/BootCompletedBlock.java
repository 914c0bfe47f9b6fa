package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syvitec.app.bg.BootReceiver;
import com.syvitec.app.bg.VPNService;

/**
 * Brings the VPN back after boot when it was on: waits a while for a network, then starts it.
 * The broadcast is always finished.
 */
public final class BootCompletedBlock implements Runnable {

    /** Stays within the ten seconds a broadcast may take. */
    private static final int NETWORK_CHECKS = 16;

    private final BootReceiver receiver;

    private final Context context;

    private final BroadcastReceiver.PendingResult pendingResult;

    public BootCompletedBlock(BootReceiver receiver, Context context, BroadcastReceiver.PendingResult pendingResult, Object completion) {
        this.receiver = receiver;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            if (!(Boolean) Settings.vpnActive.getValue()) return;
            for (int i = 0; i < NETWORK_CHECKS && !BootReceiver.isNetworkAvailable(receiver, context); i++) {
                SystemClock.sleep(500);
            }
            context.startForegroundService(new Intent(context, VPNService.class));
        } finally {
            pendingResult.finish();
        }
    }
}
