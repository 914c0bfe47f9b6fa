/*
 * Writes error messages to the Android log under the tag Diagnostics; it does nothing else.
 */
package unnamed;

import android.util.Log;

public final class Diagnostics {

    public static void reportError(String message) {
        Log.e("Diagnostics", message);
    }

    public static void reportUnhandled() {
        Log.e("Diagnostics", "unknown value reached a switch");
    }
}
