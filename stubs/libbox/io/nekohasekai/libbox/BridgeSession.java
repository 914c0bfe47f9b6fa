package io.nekohasekai.libbox;

/** Stand-in for the libbox type of this name; the app only passes it on. */
public interface BridgeSession {
}
