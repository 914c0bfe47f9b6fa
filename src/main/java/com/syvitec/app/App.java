/*
 * Stores the application object in a static field once onCreate runs. Each database is built and
 * opened on its first request, and the same object is handed out afterwards.
 */
package com.syvitec.app;

import android.app.Application;

import com.syvitec.app.database.ProfileDatabase;
import com.syvitec.app.database.ProfileDatabase_Impl;
import com.syvitec.app.database.preference.KeyValueDatabase;
import com.syvitec.app.database.preference.KeyValueDatabase_Impl;

/**
 * Keeps the application context for the classes that are handed none, and the one open instance
 * of each database.
 */
public final class App extends Application {

    /**
     * Null until onCreate has run, so code that reads it, such as BaseDatabase.open, must run
     * after application start.
     */
    public static volatile App instance;

    private ProfileDatabase profileDatabase;

    private KeyValueDatabase keyValueDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Synchronized so two first callers cannot each build and open their own copy; the profile
     * file is opened at version 2.
     */
    public synchronized ProfileDatabase profileDatabase() {
        if (profileDatabase == null) {
            profileDatabase = new ProfileDatabase_Impl();
            profileDatabase.open("profiles.db", 2, ProfileDatabase.MIGRATION_RANGE);
        }
        return profileDatabase;
    }

    public synchronized KeyValueDatabase keyValueDatabase() {
        if (keyValueDatabase == null) {
            keyValueDatabase = new KeyValueDatabase_Impl();
            keyValueDatabase.open("settings.db", 1);
        }
        return keyValueDatabase;
    }
}
