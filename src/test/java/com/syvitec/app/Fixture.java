package com.syvitec.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvitec.app.bg.VPNService;

import host.ShadowTunBuilder;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.ConnectionPrefs;
import unnamed.ServiceController;
import unnamed.ServiceStatus;

/** The app as Robolectric creates it for each test, with the process-wide state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {

    protected App app;

    @Before
    public void reset() {
        app = (App) RuntimeEnvironment.getApplication();
        ServiceController.serviceState.set(ServiceStatus.Stopped);
        VPNService.instance = null;
        ShadowTunBuilder.calls.clear();
    }

    protected static String sample() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/sample-profile.json")));
    }

    /** The sample profile with one field of its tun inbound set to value. */
    protected static String sampleWith(String field, Object value) throws Exception {
        JSONObject config = new JSONObject(sample());
        config.getJSONArray("inbounds").getJSONObject(0).put(field, value);
        return config.toString();
    }

    /** Stores config as profile "p" and makes it the active one. */
    protected static void activate(String config) {
        App.instance.profileDatabase().profileDao().put("p", config);
        ConnectionPrefs.activeProfile.set("p");
    }

    protected static VPNService startVpn() {
        return Robolectric.buildService(VPNService.class).create().startCommand(0, 1).get();
    }

    /** The class of the next service started, or null. */
    protected String nextService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The messages logged under tag since the last call, joined by "; ". */
    protected static String takeLogs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        ShadowLog.clear();
        return String.join("; ", messages);
    }
}
