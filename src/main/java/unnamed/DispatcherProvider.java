package unnamed;

import java.util.concurrent.ForkJoinPool;

public final class DispatcherProvider {
    public static final BaseDispatcher DEFAULT = ForkJoinPool.commonPool()::execute;
}
