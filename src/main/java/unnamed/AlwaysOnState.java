/*
 * Value record with one flag, lockdown; two records are equal when their flags match.
 */
package unnamed;

public record AlwaysOnState(boolean lockdown) {
}
