/*
 * An Executor under its own type; any lambda over execute, as in IoDispatcher, can serve as one.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface BaseDispatcher extends Executor {
}
