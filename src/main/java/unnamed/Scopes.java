/*
 * A single shared marker object with no state or behaviour.
 */
package unnamed;

public final class Scopes {
    public static final Object GLOBAL = new Object();
}
