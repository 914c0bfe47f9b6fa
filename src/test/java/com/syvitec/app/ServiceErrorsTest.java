/*
 * Checks that a failed VPNService start ends Stopped, with no tun descriptor and vpnActive false,
 * and logs its reasons under Diagnostics. No builder shadow is configured here, so Robolectric's
 * own VpnService.Builder runs.
 */
package com.syvitec.app;

import static org.junit.Assert.*;

import com.syvitec.app.bg.VPNService;

import org.junit.Test;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ConnectionPrefs;
import unnamed.ServiceController;
import unnamed.ServiceStatus;
import unnamed.Settings;

/** Without the tunnel stand-in: Robolectric's own builder establishes nothing. */
public class ServiceErrorsTest extends Fixture {

    /** Starts VPNService, which must end stopped with nothing open, and returns the reported errors. */
    private static String failedStart() {
        // Drops earlier log lines so only this start's messages are returned.
        takeLogs("Diagnostics");
        VPNService service = startVpn();
        assertEquals(ServiceStatus.Stopped, ServiceController.serviceState.getValue());
        assertNull(service.controller.tunDescriptor);
        assertEquals(false, Settings.vpnActive.getValue());
        return takeLogs("Diagnostics");
    }

    @Test
    public void failedStartsAreReportedAndStop() throws Exception {
        // No active profile is set yet, so the message names it as null.
        assertEquals("start failed: no config for the active profile null", failedStart());
        ConnectionPrefs.activeProfile.set("unknown");
        assertEquals("start failed: no config for the active profile unknown", failedStart());
        activate("not json");
        assertEquals("start failed: Value not of type java.lang.String cannot be converted to JSONObject", failedStart());
        activate(sampleWith("auto_route", false));
        // Without consent the platform reports the missing permission. With consent granted,
        // Robolectric's builder still yields no descriptor, so both starts end in the same
        // failure.
        assertEquals("android: missing vpn permission; start failed: no tun descriptor", failedStart());
        ShadowVpnService.setPrepareResult(null);
        assertEquals("android: the application is not prepared or is revoked; start failed: no tun descriptor", failedStart());
    }
}
