package io.nekohasekai.libbox;

import java.util.Collection;

/** Stand-in for the libbox iterator of this name. */
public final class StringIterator extends Items<String> {
    public StringIterator(Collection<String> items) {
        super(items);
    }
}
