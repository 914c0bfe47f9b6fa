/*
 * Builds its value on the first getValue call and keeps it. Clearing the initializer marks it
 * done, so a null result is cached too.
 */
package unnamed;

public final class LazyValue {

    private LazyInitializer initializer;

    private Object value;

    public LazyValue(LazyInitializer initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.create();
            initializer = null;
        }
        return value;
    }
}
