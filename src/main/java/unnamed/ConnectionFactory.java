package unnamed;

/**
 * Interface for a connection factory.
 *
 */
public interface ConnectionFactory extends FactoryBase {
    
    /**
     * Creates a logical connection.
     *
     * @param pmSource the settings
     * @param value    the data provider
     * @param worker   the variant
     * @throws EngineException if the creation failed.
     * @return the logical connection
     */
    DtcTemplate create(Settings pmSource, DataProvider value, IdentifiedVariant worker) throws EngineException;

}
