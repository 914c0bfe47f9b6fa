/*
 * VpnService.prepare returns an intent only while the user still has to grant consent; with none
 * pending, the result callback is called directly so both paths end in the same place.
 */
package com.syvitec.app;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.syvitec.app.bg.VPNService;

/**
 * Handles com.syvitec.action.CONNECT: asks the VPN consent when it is missing, then starts the VPN.
 */
public final class ConnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, 0);
        } else {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A declined consent, or any result other than OK, starts nothing; the activity finishes
        // either way.
        if (resultCode == RESULT_OK) {
            startForegroundService(new Intent(this, VPNService.class));
        }
        finish();
    }
}
