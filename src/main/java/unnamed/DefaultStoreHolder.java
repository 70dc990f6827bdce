/*
 * Holds a single Store, created with the holder and kept for its lifetime.
 */
package unnamed;

public final class DefaultStoreHolder implements StoreHolder {
    final Store store = new Store();
}
