package unnamed;

/**
 * The store a StoreHolder owns. No member of it is called in the engine.
 */
public class Store {
}
