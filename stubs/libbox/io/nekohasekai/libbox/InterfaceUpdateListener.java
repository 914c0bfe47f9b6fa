package io.nekohasekai.libbox;

/** Stand-in for the libbox listener that learns the default network interface. */
public interface InterfaceUpdateListener {
    void updateDefaultInterface(String name, int index, boolean expensive, boolean constrained);
}
