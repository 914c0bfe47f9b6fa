package io.nekohasekai.libbox;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the proxy core, which can't be had here. It reads the JSON config and opens the
 * tunnel of each "tun" inbound through the platform; it moves no traffic.
 */
public final class BoxService {
    private final String config;
    private final PlatformInterface platform;

    BoxService(String config, PlatformInterface platform) {
        this.config = config;
        this.platform = platform;
    }

    public void start() throws Exception {
        JSONArray inbounds = new JSONObject(config).optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.getJSONObject(i);
            if ("tun".equals(inbound.optString("type"))) platform.openTun(new TunOptions(inbound));
        }
    }

    public void close() {
    }
}
