/*
 * Reacts to two system broadcasts, device boot completion and replacement of this app's package,
 * by starting a background coroutine on the IO dispatcher. goAsync keeps the broadcast pending
 * after onReceive returns, and its PendingResult goes to that coroutine block along with the
 * receiver and context. A static helper reports whether the active network offers internet
 * capability.
 */
package com.syvitec.app.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import unnamed.BootCompletedBlock;
import unnamed.CoroutineBuilders;
import unnamed.Equality;
import unnamed.IoDispatcher;
import unnamed.Scopes;

/**
 * Отслеживает загрузку устройства и обновление приложения
 */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Any other action returns at once, so only these two actions start background work.
        if (!(Equality.areEqual(action, Intent.ACTION_BOOT_COMPLETED)
                || Equality.areEqual(action, Intent.ACTION_MY_PACKAGE_REPLACED))) return;
        // Android holds an async broadcast only until finish is called on this result, which is
        // why the result is passed into the block rather than used here.
        PendingResult result = goAsync();
        CoroutineBuilders.launch(Scopes.GLOBAL, IoDispatcher.INSTANCE, null,
                new BootCompletedBlock(this, context, result, null), 2);
    }

    /**
     * Проверка подключения
     */
    public static final boolean isNetworkAvailable(BootReceiver boot, Context context) {
        // When the lookup yields no ConnectivityManager, the method answers true. A missing active
        // network or missing capabilities answers false.
        Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivity;
        if (connectivityService instanceof ConnectivityManager) {
            connectivity = (ConnectivityManager) connectivityService;
        } else {
            connectivity = null;
        }
        if (connectivity == null) return true;

        Network activeNetwork = connectivity.getActiveNetwork();
        if (activeNetwork == null) return false;

        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) return false;

        // Only the INTERNET capability is checked here, not whether the network has been
        // validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
