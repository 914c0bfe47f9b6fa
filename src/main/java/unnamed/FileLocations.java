package unnamed;

import android.content.Context;

import java.io.File;

public final class FileLocations {
    /** Where the channel art PNG files are kept. */
    public static File channelArtDir(Context context) {
        return new File(context.getFilesDir(), "channel-art");
    }
}
