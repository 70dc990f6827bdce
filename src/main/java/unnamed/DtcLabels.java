package unnamed;

public class DtcLabels implements ValueTriple
{
    private Value2 primary;
    private Value2 secondary;
    private Value2 tertiary;
    private Number sortKey;

    /**
     * Stores the three values and the sort key as given. Each getter returns the same reference,
     * never a copy.
     */
    public DtcLabels(Value2 primary, Value2 secondary, Value2 tertiary, Number sortKey)
    {
        super();
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.sortKey = sortKey;
    }

    @Override
    public final Value2 getPrimary()
    {
        return this.primary;
    }

    @Override
    public final Value2 getSecondary()
    {
        return this.secondary;
    }

    @Override
    public final Value2 getTertiary()
    {
        return this.tertiary;
    }
}
