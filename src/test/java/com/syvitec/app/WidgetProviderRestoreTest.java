/*
 * Covers three smaller components. The home-screen widget's button launches the connect action,
 * and a refused launch is logged. ChannelArtProvider serves files from the channel art directory,
 * refusing other names and any write mode. RestoreAgent marks a finished restore with a file.
 */
package com.syvitec.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.Button;

import com.syvitec.app.bg.RestoreAgent;
import com.syvitec.app.tv.ChannelArtProvider;
import com.syvitec.app.widget.VpnWidget;
import com.syvitec.app.widget.WidgetToggleAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.FileLocations;

public class WidgetProviderRestoreTest extends Fixture {

    @Test
    public void widgetButtonOpensTheConnectFlow() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(VpnWidget.class, R.layout.widget);
        Button button = shadowOf(manager).getViewFor(id).findViewById(R.id.toggle);
        assertEquals("Connect", button.getText().toString());
        button.performClick();
        // Idling lets the work queued by the click run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.syvitec.action.CONNECT", shadowOf(app).getNextStartedActivity().getAction());

        // This context's startActivity throws, and launchConnect must log the reason under
        // VpnWidget rather than let it escape.
        WidgetToggleAction.launchConnect(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new SecurityException("no launch");
            }
        });
        assertEquals("app not opened from the widget: no launch", takeLogs("VpnWidget"));
    }

    @Test
    public void channelArtServesOnlyItsPngs() throws Exception {
        ChannelArtProvider provider = Robolectric.setupContentProvider(ChannelArtProvider.class);
        File dir = FileLocations.channelArtDir(app);
        dir.mkdirs();
        // Four bytes are written and must come back unchanged, with type image/png.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        Files.write(new File(dir, "art-1.png").toPath(), png);
        Uri uri = Uri.parse("content://com.syvitec.app.channelart/art-1.png");
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(provider.openFile(uri, "r"))) {
            assertArrayEquals(png, in.readAllBytes());
        }
        assertEquals("image/png", app.getContentResolver().getType(uri));

        new File(dir, "dir.png").mkdirs();
        // Refused names are a different case, a subfolder, an encoded path leading into databases,
        // a missing file and a directory ending in .png.
        for (String path : new String[] {"Art.png", "a/art-1.png", "..%2Fdatabases%2Fprofiles.db", "missing.png", "dir.png"}) {
            assertThrows(FileNotFoundException.class, () -> provider.openFile(Uri.parse("content://com.syvitec.app.channelart/" + path), "r"));
        }
        // Write access is refused even for a file the provider serves.
        assertThrows(SecurityException.class, () -> provider.openFile(uri, "rw"));
    }

    @Test
    public void restoreLeavesItsMarker() {
        RestoreAgent agent = Robolectric.buildBackupAgent(RestoreAgent.class).create().get();
        // After the restore finishes, the marker file must exist in the no-backup directory.
        agent.onRestoreFinished();
        assertTrue(new File(agent.getNoBackupFilesDir(), "restored-from-backup").isFile());
    }
}
