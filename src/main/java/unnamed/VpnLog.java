/*
 * Logs a warning under tag VPNService for a socket left unprotected.
 */
package unnamed;

import android.util.Log;

public final class VpnLog {

    public static void logProtectFailure() {
        Log.w("VPNService", "socket not protected, it stays on the tunnel");
    }
}
