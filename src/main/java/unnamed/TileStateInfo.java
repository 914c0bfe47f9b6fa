/*
 * Immutable value pairing an active flag with a status text and subtitle.
 */
package unnamed;

public record TileStateInfo(boolean isActive, String statusText, String subtitle) {
}
