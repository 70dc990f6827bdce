package unnamed;

/**
 * Something that owns a Store (DefaultStoreHolder). No member of it is called in the engine.
 */
public interface StoreHolder {
}
