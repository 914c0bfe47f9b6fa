/*
 * Logs a warning with prefix and message joined, under the given tag.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void warn(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
