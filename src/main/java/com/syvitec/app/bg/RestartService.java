/*
 * Launches a restart task as a coroutine on the IO dispatcher when the service is created, unless
 * the shared restartScheduled flag is already set. It offers no binding and returns START_STICKY,
 * so Android may recreate it after it is killed.
 */
package com.syvitec.app.bg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.CoroutineBuilders;
import unnamed.IoDispatcher;
import unnamed.RestartBlock;
import unnamed.Scopes;

/**
 * Сервис, запускающий фоновую задачу перезапуска.
 */
public final class RestartService extends Service {

    /**
     * Volatile, so a write from another thread is seen by onCreate; nothing in this class sets it.
     */
    public static volatile boolean restartScheduled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (restartScheduled) return;

        CoroutineBuilders.launch(Scopes.GLOBAL, IoDispatcher.INSTANCE, null, new RestartBlock(this, null, 7), 2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
