package com.syvitec.app;

import com.syvitec.app.bg.VPNService;

import host.ShadowTunBuilder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ServiceController;

/**
 * Starts the app as Android does: App from the manifest, the sample profile stored and made
 * active, the user's VPN consent, then VPNService's start command. Run: mvn -B test -Dtest=AppExample
 */
@Config(shadows = ShadowTunBuilder.class)
public class AppExample extends Fixture {

    @Test
    public void connectAndDisconnect() throws Exception {
        activate(sample());
        ShadowVpnService.setPrepareResult(null);
        VPNService service = startVpn();
        System.out.println("tunnel: " + ShadowTunBuilder.calls);
        System.out.println("state: " + ServiceController.serviceState.getValue());
        service.onDestroy();
        System.out.println("state: " + ServiceController.serviceState.getValue());
    }
}
