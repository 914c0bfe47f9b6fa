package unnamed;

import com.syvitec.app.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable value. Made with a key it is kept as text in the key-value database, else in
 * memory only. Listeners run after each change.
 */
public final class StateStore {

    private final String key;

    private final Object defaultValue;

    private volatile Object value;

    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public StateStore(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public Object getValue() {
        if (key == null) return value;
        String stored = App.instance.keyValueDatabase().keyValueDao().get(key);
        if (stored == null) return defaultValue;
        return defaultValue instanceof Boolean ? Boolean.valueOf(stored) : stored;
    }

    /** The delegate form: property names the setting and is not needed to read it. */
    public Object get(Object property) {
        return getValue();
    }

    public void set(Object newValue) {
        if (key == null) {
            value = newValue;
        } else {
            App.instance.keyValueDatabase().keyValueDao().put(key, newValue == null ? null : newValue.toString());
        }
        for (Runnable listener : listeners) listener.run();
    }

    public void update(Object newValue) {
        set(newValue);
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
