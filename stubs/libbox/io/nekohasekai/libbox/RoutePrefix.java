package io.nekohasekai.libbox;

/** Stand-in for the libbox type: an address with its prefix length. */
public record RoutePrefix(String address, int prefix) {
}
