package unnamed;

/**
 * Exception thrown by the {@link DtcValueFormatter#format(String, java.math.BigInteger)} method if no format or an unknown
 * format is given for a comparison with a DTC table field
 * 
 */
public class DtcTableException extends EngineException
{
    /**
     * The message is passed unchanged to EngineException.
     */
    public DtcTableException(String msg)
    {
        super(msg);
    }
}
