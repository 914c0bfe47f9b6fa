package io.nekohasekai.libbox;

import java.util.Collection;
import java.util.Iterator;

/** Stand-in helper: the libbox iterators, each read once over a collection. */
public class Items<T> {
    private final Iterator<T> items;

    Items(Collection<T> items) {
        this.items = items.iterator();
    }

    public boolean hasNext() {
        return items.hasNext();
    }

    public T next() {
        return items.next();
    }
}
