/*
 * Runs each task on a cached pool, which adds a thread whenever all are busy.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class IoDispatcher {
    public static final BaseDispatcher INSTANCE = Executors.newCachedThreadPool()::execute;
}
