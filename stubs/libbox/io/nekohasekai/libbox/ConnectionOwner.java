package io.nekohasekai.libbox;

/** Stand-in for the libbox type: the app that owns a connection. */
public record ConnectionOwner(int uid, String packageName) {
}
