package unnamed;

/** What a tap on the tile asks for, read from the tile's shown state. */
public enum ToggleIntent {
    Connect, Disconnect
}
