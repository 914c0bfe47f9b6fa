/*
 * Wraps one name string as a value record; equal names give equal keys.
 */
package unnamed;

public record ActionParameterKey(String name) {
}
