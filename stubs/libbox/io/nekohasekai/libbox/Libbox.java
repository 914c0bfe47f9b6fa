package io.nekohasekai.libbox;

/** Stand-in for the libbox entry point: makes the stand-in core of BoxService. */
public final class Libbox {
    public static BoxService newService(String config, PlatformInterface platform) {
        return new BoxService(config, platform);
    }
}
