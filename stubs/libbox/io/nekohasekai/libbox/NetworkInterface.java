package io.nekohasekai.libbox;

import java.util.List;

/** Stand-in for the libbox type: one of the device's interfaces, addresses as "address/prefix". */
public record NetworkInterface(String name, int index, int mtu, List<String> addresses) {
}
