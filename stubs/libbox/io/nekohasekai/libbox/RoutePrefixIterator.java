package io.nekohasekai.libbox;

import java.util.Collection;

/** Stand-in for the libbox iterator of this name. */
public final class RoutePrefixIterator extends Items<RoutePrefix> {
    public RoutePrefixIterator(Collection<RoutePrefix> items) {
        super(items);
    }
}
