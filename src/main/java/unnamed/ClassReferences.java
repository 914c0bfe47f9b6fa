/*
 * Returns the given class object unchanged.
 */
package unnamed;

public final class ClassReferences {
    public static Class get(Class c) {
        return c;
    }
}
