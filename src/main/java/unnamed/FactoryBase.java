package unnamed;

/**
 * Base of the factories that are registered as extensions of the engine.
 */
public interface FactoryBase extends Extension {
}
