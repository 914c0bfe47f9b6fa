package unnamed;

import java.util.concurrent.Executors;

public final class IoDispatcher {
    /** Threads for blocking work, made as needed. */
    public static final BaseDispatcher INSTANCE = Executors.newCachedThreadPool()::execute;
}
