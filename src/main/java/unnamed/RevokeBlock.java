package unnamed;

import com.syvitec.app.bg.VPNService;

/** The user or another VPN took the tunnel away: the service stops. */
public final class RevokeBlock implements Runnable {

    private final VPNService service;

    public RevokeBlock(VPNService service, Object completion, int label) {
        this.service = service;
    }

    @Override
    public void run() {
        service.controller.stop();
    }
}
