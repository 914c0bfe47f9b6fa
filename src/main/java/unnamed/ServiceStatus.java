/*
 * Lifecycle states of the service; ServiceController moves through them in this order.
 */
package unnamed;

public enum ServiceStatus {
    Stopped, Starting, Started, Stopping
}
