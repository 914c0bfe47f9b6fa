/*
 * Marker interface with no methods, so implementers need supply nothing.
 */
package unnamed;

public interface WidgetActionCallback {
}
