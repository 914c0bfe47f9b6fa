package unnamed;

public final class Scopes {
    /** Work that no component outlives or cancels. */
    public static final Object GLOBAL = new Object();
}
