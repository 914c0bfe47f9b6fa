package unnamed;

import android.util.Log;

public enum VpnLog {
    INSTANCE;

    public static void logProtectFailure() {
        Log.w("VPNService", "socket not protected, it stays on the tunnel");
    }
}
