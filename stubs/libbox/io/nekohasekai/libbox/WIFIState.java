package io.nekohasekai.libbox;

/** Stand-in for the libbox type: the Wi-Fi network the device is on. */
public record WIFIState(String ssid, String bssid) {
}
