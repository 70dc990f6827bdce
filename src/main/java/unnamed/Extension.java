package unnamed;

/**
 * A plug-in of the engine, registered by its interface with an extension provider and looked up
 * through the {@link ExtensionManager}.
 */
public interface Extension {
}
