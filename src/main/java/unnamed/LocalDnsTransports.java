/*
 * Offers a null LocalDNSTransport constant for callers that pass none.
 */
package unnamed;

import io.nekohasekai.libbox.LocalDNSTransport;

public final class LocalDnsTransports {
    public static final LocalDNSTransport NONE = null;
}
