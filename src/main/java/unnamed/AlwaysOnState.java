package unnamed;

/** The system runs this VPN as always-on; lockdown blocks traffic outside it. */
public record AlwaysOnState(boolean lockdown) {
}
