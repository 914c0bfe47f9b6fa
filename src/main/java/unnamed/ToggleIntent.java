/*
 * The two requests a tap can carry into TileClickResolver.resolveClick.
 */
package unnamed;

public enum ToggleIntent {
    Connect, Disconnect
}
