/*
 * Points to channel-art inside the app's private files directory; the directory is not created
 * here.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class FileLocations {
    public static File channelArtDir(Context context) {
        return new File(context.getFilesDir(), "channel-art");
    }
}
