/*
 * Checks what survives closing storage: profiles in ProfileDatabase and Settings values in the
 * key-value database. It also checks that a database file left at version 1 is upgraded before
 * use.
 */
package com.syvitec.app;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.syvitec.app.database.ProfileDatabase;

import java.io.File;

import org.junit.Test;

import unnamed.ConnectionPrefs;
import unnamed.Settings;

public class DatabaseTest extends Fixture {

    @Test
    public void profilesAreKeptAcrossReopen() {
        ProfileDatabase database = app.profileDatabase();
        // The dao is created once and then reused.
        assertSame(database.profileDao(), database.profileDao());
        database.profileDao().put("p", "{}");
        // Reading after close still works, and an unknown key yields null.
        database.close();
        assertEquals("{}", database.profileDao().get("p"));
        assertNull(database.profileDao().get("unknown"));
    }

    @Test
    public void versionOneFileIsMigrated() {
        File file = app.getDatabasePath("profiles.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A fresh file marked version 1 has no tables, so opening it through profileDatabase must
        // create them before put can succeed.
        old.setVersion(1);
        old.close();
        app.profileDatabase().profileDao().put("p", "{}");
        assertEquals("{}", app.profileDatabase().profileDao().get("p"));
    }

    @Test
    public void settingsAreKeptWithTheirDefaults() {
        // Before any set, allowBypass reads false and systemProxy reads true.
        assertEquals(false, Settings.allowBypassSetting.get(Settings.properties[28]));
        assertEquals(true, Settings.systemProxySetting.get(Settings.properties[30]));
        Settings.allowBypassSetting.set(true);
        Settings.systemProxySetting.set(false);
        Settings.setTileEnabled(true);
        Settings.setVpnActive(true);
        ConnectionPrefs.activeProfile.set("p");
        // The reads below run after the key-value database is closed, so each set value must have
        // been stored.
        app.keyValueDatabase().close();
        assertEquals(true, Settings.allowBypassSetting.get(Settings.properties[28]));
        assertEquals(false, Settings.systemProxySetting.get(Settings.properties[30]));
        assertEquals(true, Settings.tileEnabled.getValue());
        assertEquals(true, Settings.vpnActive.getValue());
        assertEquals("p", ConnectionPrefs.activeProfile.getValue());
    }
}
