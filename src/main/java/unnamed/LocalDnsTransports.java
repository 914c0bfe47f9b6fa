package unnamed;

import io.nekohasekai.libbox.LocalDNSTransport;

public final class LocalDnsTransports {
    /** The core resolves with its own transports. */
    public static final LocalDNSTransport NONE = null;
}
