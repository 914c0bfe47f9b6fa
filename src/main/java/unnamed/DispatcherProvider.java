package unnamed;

import java.util.concurrent.ForkJoinPool;

public final class DispatcherProvider {
    /** The shared pool for short computations. */
    public static final BaseDispatcher DEFAULT = ForkJoinPool.commonPool()::execute;
}
