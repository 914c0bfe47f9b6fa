package unnamed;

import java.util.concurrent.Executor;

/** Where a launched block runs. */
public interface BaseDispatcher extends Executor {
}
