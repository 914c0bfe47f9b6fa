package io.nekohasekai.libbox;

import java.util.Collection;

/** Stand-in for the libbox iterator of this name. */
public final class NetworkInterfaceIterator extends Items<NetworkInterface> {
    public NetworkInterfaceIterator(Collection<NetworkInterface> items) {
        super(items);
    }
}
