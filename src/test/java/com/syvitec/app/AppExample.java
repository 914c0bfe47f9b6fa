package com.syvitec.app;

import com.syvitec.app.bg.VPNService;

import host.ShadowTunBuilder;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ConnectionPrefs;

/**
 * Starts the app as Android does: App from the manifest, the sample profile stored and made
 * active, the user's VPN consent, then VPNService's start command. Run: mvn -B test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTunBuilder.class)
public class AppExample {

    @Test
    public void connectAndDisconnect() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String config = new String(Files.readAllBytes(Paths.get("stubs/sample-profile.json")));
        app.profileDatabase().profileDao().put("sample", config);
        ConnectionPrefs.activeProfile.set("sample");
        ShadowVpnService.setPrepareResult(null);

        ServiceController<VPNService> service = Robolectric.buildService(VPNService.class).create().startCommand(0, 1);
        System.out.println("tunnel: " + ShadowTunBuilder.calls);
        System.out.println("state: " + unnamed.ServiceController.serviceState.getValue());
        service.destroy();
        System.out.println("state: " + unnamed.ServiceController.serviceState.getValue());
    }
}
