/*
 * Holds one service's run of the core. start takes the active profile id, loads its config from
 * the profile database, builds and starts the core with the platform interface, and moves the
 * shared serviceState from Stopped to Started. stop closes the core and the tunnel, clears
 * vpnActive and returns to Stopped. serviceState and alwaysOnStore are static and kept in memory
 * only, so every controller shares them and they reset with the process.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import com.syvitec.app.App;
import com.syvitec.app.R;

import io.nekohasekai.libbox.BoxService;
import io.nekohasekai.libbox.Libbox;
import io.nekohasekai.libbox.PlatformInterface;

import java.io.IOException;

/**
 * Runs the core of a service from the active profile's config, and publishes the service state.
 */
public final class ServiceController {

    public static final StateStore serviceState = new StateStore(null, ServiceStatus.Stopped);

    public static final StateStore alwaysOnStore = new StateStore(null, null);

    public final Binder binder = new Binder();

    public ParcelFileDescriptor tunDescriptor;

    private final Service service;

    private final PlatformInterface platform;

    private BoxService box;

    public ServiceController(Service service, PlatformInterface platform) {
        this.service = service;
        this.platform = platform;
    }

    /** Starts the core once; a failure is reported and stops the service again. */
    public synchronized void start() {
        // Any state but Stopped returns at once, so a second start while starting or running does
        // nothing.
        if (serviceState.getValue() != ServiceStatus.Stopped) return;
        serviceState.set(ServiceStatus.Starting);
        // Foreground comes before any work that could throw, since a service started with
        // startForegroundService must call it soon; notification id 1 is the one stop removes.
        service.startForeground(1, builder("VPN service", NotificationManager.IMPORTANCE_LOW)
            .setContentTitle(service.getString(R.string.app_name)).build());
        try {
            String profileId = (String) ConnectionPrefs.activeProfile.getValue();
            String config = profileId == null ? null : App.instance.profileDatabase().profileDao().get(profileId);
            if (config == null) throw new IllegalStateException("no config for the active profile " + profileId);
            box = Libbox.newService(config, platform);
            box.start();
            serviceState.set(ServiceStatus.Started);
        } catch (Exception e) {
            Diagnostics.reportError("start failed: " + e.getMessage());
            stop();
        }
    }

    public synchronized void stop() {
        // Also reached from a failed start while the state is Starting, so box may still be null
        // here.
        if (serviceState.getValue() == ServiceStatus.Stopped) return;
        serviceState.set(ServiceStatus.Stopping);
        if (box != null) box.close();
        box = null;
        try {
            if (tunDescriptor != null) tunDescriptor.close();
        } catch (IOException e) {
            Diagnostics.reportError("tun not closed: " + e.getMessage());
        }
        tunDescriptor = null;
        Settings.setVpnActive(false);
        serviceState.set(ServiceStatus.Stopped);
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        service.stopSelf();
    }

    public void postNotification(io.nekohasekai.libbox.Notification notification) {
        service.getSystemService(NotificationManager.class).notify(2, builder("Core messages", NotificationManager.IMPORTANCE_DEFAULT)
            .setContentTitle(notification.title())
            .setSubText(notification.subtitle())
            .setContentText(notification.body())
            .build());
    }

    private Notification.Builder builder(String channel, int importance) {
        // Creating a channel that already exists leaves it as it is, so this runs for every
        // notification built.
        service.getSystemService(NotificationManager.class)
            .createNotificationChannel(new NotificationChannel(channel, channel, importance));
        return new Notification.Builder(service, channel).setSmallIcon(android.R.drawable.ic_lock_lock);
    }
}
