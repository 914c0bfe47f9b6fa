package io.nekohasekai.libbox;

/** Stand-in for the libbox type: a message the core asks the platform to show. */
public record Notification(String title, String subtitle, String body) {
}
